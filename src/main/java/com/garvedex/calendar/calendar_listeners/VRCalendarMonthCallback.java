/*
 * Callback that takes a Calendar and returns a list of VrCalendarDay objects the implementer
 * supplies.
 */
package com.garvedex.calendar.calendar_listeners;

import com.garvedex.calendar.VrCalendarDay;

import java.util.Calendar;
import java.util.List;

public interface VRCalendarMonthCallback {
    List<VrCalendarDay> getCustomizeDayView(Calendar calendar);
}
