/*
 * Holds the listeners that a VRCalendarView reads while drawing and on taps, plus a way to ask
 * that view to redraw. Only the view can build it, since the constructor is package-private, and
 * it passes itself as the update listener. Callers fill the settings through the chained setters.
 * The getters are package-private too, so only the view reads the values back.
 */
package com.garvedex.calendar;

import com.garvedex.calendar.calendar_listeners.OnCalendarClickListener;
import com.garvedex.calendar.calendar_listeners.OnCalendarLongClickListener;
import com.garvedex.calendar.calendar_listeners.VRCalendarMonthCallback;
import com.garvedex.calendar.calendar_listeners.VRCalendarUpdateListener;

/**
 * The listeners and callbacks of one VRCalendarView. The setters return the settings so that
 * calls can be chained.
 */
public class VRCalendarSettings {
    /**
     * Is the owning view, so updateCalendar reaches its updateAll.
     */
    private final VRCalendarUpdateListener updateListener;
    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarLongClickListener onCalendarLongClickListener;
    private VRCalendarMonthCallback vrCalendarMonthCallback;

    VRCalendarSettings(VRCalendarUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public VRCalendarSettings setOnCalendarClickListener(OnCalendarClickListener listener) {
        onCalendarClickListener = listener;
        return this;
    }

    public VRCalendarSettings setOnCalendarLongClickListener(OnCalendarLongClickListener listener) {
        onCalendarLongClickListener = listener;
        return this;
    }

    /**
     * Setting the callback draws nothing by itself; call updateCalendar afterwards so the shown
     * month is rebuilt with the new days.
     */
    public VRCalendarSettings setVRCalendarMonthCallback(VRCalendarMonthCallback callback) {
        vrCalendarMonthCallback = callback;
        return this;
    }

    /**
     * Redraws the shown month, asking the month callback again for its days.
     */
    public void updateCalendar() {
        updateListener.updateAll();
    }

    /**
     * Read by the view when a day is tapped, not when it is drawn, so a listener set later still
     * takes effect on cells already drawn.
     */
    OnCalendarClickListener getOnCalendarClickListener() {
        return onCalendarClickListener;
    }

    OnCalendarLongClickListener getOnCalendarLongClickListener() {
        return onCalendarLongClickListener;
    }

    VRCalendarMonthCallback getVRCalendarMonthCallback() {
        return vrCalendarMonthCallback;
    }
}
