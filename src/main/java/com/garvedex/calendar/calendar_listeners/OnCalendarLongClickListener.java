/*
 * Single-method callback for long clicks, receiving the affected VrCalendarDay.
 */
package com.garvedex.calendar.calendar_listeners;

import com.garvedex.calendar.VrCalendarDay;

public interface OnCalendarLongClickListener {
    void onCalendarDayLongClick(VrCalendarDay calendarDay);
}
