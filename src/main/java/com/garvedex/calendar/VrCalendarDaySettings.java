package com.garvedex.calendar;

/**
 * How a customised day is drawn.
 */
public class VrCalendarDaySettings {
    private int dayTextColor;

    public int getDayTextColor() {
        return dayTextColor;
    }

    public void setDayTextColor(int dayTextColor) {
        this.dayTextColor = dayTextColor;
    }
}
