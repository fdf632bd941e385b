package com.valdevio.newworldcompanion.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/**
 * A time picker that always shows the 24-hour clock.
 */
public class TimePicker24 extends TimePicker {

    public TimePicker24(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIs24HourView(true);
    }
}
