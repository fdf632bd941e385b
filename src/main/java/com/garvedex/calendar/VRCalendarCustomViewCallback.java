package com.garvedex.calendar;

import android.view.View;

/**
 * A callback to provide custom view for any day.
 */
public interface VRCalendarCustomViewCallback {


    /**
     * GetCustomDays returns a newly created ImageView on every call.
     */
    View getNewCustomiseView();


}
