/*
 * Single-method callback that receives a VrCalendarDay; implementers decide the response.
 */
package com.garvedex.calendar.calendar_listeners;

import com.garvedex.calendar.VrCalendarDay;

public interface OnCalendarClickListener {
    void onCalendarDayClick(VrCalendarDay calendarDay);
}
