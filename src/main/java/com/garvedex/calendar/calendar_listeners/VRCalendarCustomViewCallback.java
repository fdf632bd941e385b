/*
 * Callback that returns an Android View built for a given VrCalendarDay.
 */
package com.garvedex.calendar.calendar_listeners;

import android.view.View;

import com.garvedex.calendar.VrCalendarDay;

public interface VRCalendarCustomViewCallback {
    View getCustomView(VrCalendarDay vrCalendarDay);
}
