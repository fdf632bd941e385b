/*
 * Listener with two hooks: one day with a boolean flag, or all.
 */
package com.garvedex.calendar.calendar_listeners;

import com.garvedex.calendar.VrCalendarDay;

public interface VRCalendarUpdateListener {
    void updateItem(VrCalendarDay item, boolean fromHorizontal);

    void updateAll();
}
