/*
 * Builds the list of custom calendar days for the calendar widget, holding one entry for today
 * with white day text and an image supplied by a callback. getCustomizeDayView creates the list
 * and fills it through generateExampleDay, which sets the day settings, attaches the view
 * callback, then stamps the current date.
 */
package com.valdevio.newworldcompanion.ui.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valdevio.newworldcompanion.ApplicationManager;
import com.valdevio.newworldcompanion.R;
import com.garvedex.calendar.VRCalendarCustomViewCallback;
import com.garvedex.calendar.VrCalendarDay;
import com.garvedex.calendar.VrCalendarDaySettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GetCustomDays {


    public List<VrCalendarDay> getCustomizeDayView(final Context context) {
        List<VrCalendarDay> allCustomizeDay = new ArrayList<>();

        allCustomizeDay.add(generateExampleDay());

        return allCustomizeDay;
    }


    private VrCalendarDay generateExampleDay() {
        VrCalendarDay day = new VrCalendarDay();
        VrCalendarDaySettings daySettings = new VrCalendarDaySettings();

        // The color is resolved through the application-wide instance, not the context argument.
        daySettings.setDayTextColor( ApplicationManager.Companion.getInstance().getColor(R.color.white));

        day.setVrCalendarDaySettings(daySettings);
        day.setVRCalendarCustomViewCallback(new VRCalendarCustomViewCallback() {
            @Override
            public View getNewCustomiseView() {
                // Each invocation builds a new ImageView, so no view instance is shared between
                // calls.
                ImageView imageView = new ImageView(ApplicationManager.Companion.getInstance());
                imageView.setImageResource(R.drawable.warcompany);
                return imageView;
            }
        });
        // The date is read when this method runs, so the entry marks the day the list was built.
        day.setDate(Calendar.getInstance().getTime());
        return  day;
    }

}
