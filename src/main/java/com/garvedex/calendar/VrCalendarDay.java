/*
 * Plain holder of a date plus two optional parts: a VrCalendarDaySettings for the number's text
 * colour and a VRCalendarCustomViewCallback for an extra view. Every field stays null until set.
 * VRCalendarView matches these days to its cells by the year, month and day of the date, and uses
 * each optional part only when it is non-null.
 */
package com.garvedex.calendar;

import java.util.Date;

/**
 * One day of the calendar: its date and, for a customised day, how it is drawn.
 */
public class VrCalendarDay {
    /**
     * Only the year, month and day of month count when the view matches a cell.
     */
    private Date date;
    private VrCalendarDaySettings vrCalendarDaySettings;
    private VRCalendarCustomViewCallback vrCalendarCustomViewCallback;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public VrCalendarDaySettings getVrCalendarDaySettings() {
        return vrCalendarDaySettings;
    }

    public void setVrCalendarDaySettings(VrCalendarDaySettings vrCalendarDaySettings) {
        this.vrCalendarDaySettings = vrCalendarDaySettings;
    }

    public VRCalendarCustomViewCallback getVRCalendarCustomViewCallback() {
        return vrCalendarCustomViewCallback;
    }

    public void setVRCalendarCustomViewCallback(VRCalendarCustomViewCallback callback) {
        this.vrCalendarCustomViewCallback = callback;
    }
}
