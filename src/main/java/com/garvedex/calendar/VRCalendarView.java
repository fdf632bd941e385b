/*
 * Draws one month as a grid of seven-column rows starting on Monday, and updateAll rebuilds every
 * cell whenever the month changes or the settings ask for a redraw. shownMonth, kept on day 1, is
 * the shared state, and the previous and next buttons move it. updateAll asks the month callback
 * for that month's custom days, then lays out blank leading cells, numbered days and blank
 * trailing cells, binding each numbered cell through bindDay. dayCells keeps only the numbered
 * cells in day order, so updateItem can later rebind a single day.
 */
package com.garvedex.calendar;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvedex.calendar.calendar_listeners.VRCalendarMonthCallback;
import com.garvedex.calendar.calendar_listeners.VRCalendarUpdateListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * A month calendar, weeks starting on Monday: a title with the month and buttons to the previous
 * and next month, the weekday headers, then one cell a day. Days that the month callback returns
 * are drawn with their own text colour and custom view.
 */
public class VRCalendarView extends LinearLayout implements VRCalendarUpdateListener {
    private final VRCalendarSettings settings = new VRCalendarSettings(this);
    /** The first day of the shown month. */
    private final Calendar shownMonth = Calendar.getInstance();
    private final ViewGroup titleContainer;
    private final ViewGroup weekContainer;
    private final TextView monthTitle;
    private final LinearLayout weeks;
    /**
     * Holds numbered cells only, so day d sits at index d - 1; the blanks before and after the
     * month are left out.
     */
    private final List<View> dayCells = new ArrayList<>();

    public VRCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.vr_calendar_view, this, true);
        titleContainer = findViewById(R.id.calendar_title_container);
        weekContainer = findViewById(R.id.calendar_week_container);
        monthTitle = findViewById(R.id.tv_calendar_date);
        weeks = findViewById(R.id.calendar_weeks);
        findViewById(R.id.calendar_previous).setOnClickListener(v -> changeMonth(-1));
        findViewById(R.id.calendar_next).setOnClickListener(v -> changeMonth(1));
        // Must run before updateAll, which reads shownMonth. Keeping day 1 lets changeMonth add
        // months without clamping: from 31 January, adding one month lands on the last day of
        // February, while 1 January always gives 1 February.
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        updateAll();
    }

    public VRCalendarSettings getSettings() {
        return settings;
    }

    public ViewGroup titleContainer() {
        return titleContainer;
    }

    public ViewGroup weekContainer() {
        return weekContainer;
    }

    /**
     * The cell, counted from 0 at the top left Monday, where the first day of the month falls.
     */
    static int firstCellOfMonth(Calendar month) {
        // Works on a copy so the caller's calendar keeps its day; a month starting on a Sunday
        // gives (1 + 5) % 7 = 6, the last cell of the first row, and one starting on a Wednesday
        // gives (4 + 5) % 7 = 2.
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday (1) to Saturday (7); Monday becomes 0 and Sunday 6.
        return (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private void changeMonth(int months) {
        shownMonth.add(Calendar.MONTH, months);
        updateAll();
    }

    @Override
    public void updateAll() {
        monthTitle.setText(DateFormat.format("MMMM yyyy", shownMonth));
        VRCalendarMonthCallback monthCallback = settings.getVRCalendarMonthCallback();
        // The callback gets a copy so it can't move shownMonth; with no callback every day is
        // drawn plain.
        List<VrCalendarDay> customDays = monthCallback == null ? Collections.emptyList()
                : monthCallback.getCustomizeDayView((Calendar) shownMonth.clone());
        // Old rows and the cell list are emptied first, since every cell is inflated anew and the
        // dayCells indexes must restart at day 1.
        weeks.removeAllViews();
        dayCells.clear();
        int firstCell = firstCellOfMonth(shownMonth);
        int daysInMonth = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout week = null;
        // Runs until all days are placed and the last row is full: a 31-day month starting on
        // Wednesday (firstCell 2) needs 33 cells, and the loop goes on to 35, giving five full
        // rows.
        for (int cell = 0; cell < firstCell + daysInMonth || cell % 7 != 0; cell++) {
            // Every seventh cell starts a new row, so week is set before cell 0 is added to it.
            if (cell % 7 == 0) {
                week = new LinearLayout(getContext());
                weeks.addView(week);
            }
            View dayCell = inflater.inflate(R.layout.vr_calendar_day, week, false);
            week.addView(dayCell);
            int dayOfMonth = cell - firstCell + 1;
            // Blank cells stay in the row for spacing but get no number, no listeners and no place
            // in dayCells.
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                continue;
            }
            dayCells.add(dayCell);
            // When the callback returns several entries for the same day, findDay takes the first
            // one.
            bindDay(dayCell, dayOfMonth, findDay(customDays, dayOfMonth));
        }
    }

    @Override
    public void updateItem(VrCalendarDay item, boolean fromHorizontal) {
        Calendar date = Calendar.getInstance();
        date.setTime(item.getDate());
        if (date.get(Calendar.YEAR) == shownMonth.get(Calendar.YEAR)
                && date.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH)) {
            int dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
            bindDay(dayCells.get(dayOfMonth - 1), dayOfMonth, item);
        }
    }

    /**
     * Scans the list in order, matching year, month and day in the default time zone; null means
     * the day is drawn plain.
     */
    private VrCalendarDay findDay(List<VrCalendarDay> days, int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        for (VrCalendarDay day : days) {
            date.setTime(day.getDate());
            if (date.get(Calendar.YEAR) == shownMonth.get(Calendar.YEAR)
                    && date.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH)
                    && date.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                return day;
            }
        }
        return null;
    }

    private void bindDay(View dayCell, int dayOfMonth, VrCalendarDay customDay) {
        TextView number = dayCell.findViewById(R.id.calendar_day_number);
        ViewGroup custom = dayCell.findViewById(R.id.calendar_day_custom);
        number.setText(String.valueOf(dayOfMonth));
        // Cleared first so that rebinding a cell from updateItem replaces its custom view rather
        // than adding a second one.
        custom.removeAllViews();
        if (customDay != null) {
            if (customDay.getVrCalendarDaySettings() != null) {
                number.setTextColor(customDay.getVrCalendarDaySettings().getDayTextColor());
            }
            if (customDay.getVRCalendarCustomViewCallback() != null) {
                custom.addView(customDay.getVRCalendarCustomViewCallback().getNewCustomiseView());
            }
        }
        // Built from shownMonth so the day handed to the listeners carries the shown year and
        // month with this day; it holds only the date, not the custom day's settings or view.
        Calendar date = (Calendar) shownMonth.clone();
        date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        VrCalendarDay day = new VrCalendarDay();
        day.setDate(date.getTime());
        // Reads the listener from settings at tap time, so setting or replacing it needs no
        // redraw.
        dayCell.setOnClickListener(v -> {
            if (settings.getOnCalendarClickListener() != null) {
                settings.getOnCalendarClickListener().onCalendarDayClick(day);
            }
        });
        dayCell.setOnLongClickListener(v -> {
            // Returning false without a listener leaves the long press unconsumed, so the view
            // system handles it as usual.
            if (settings.getOnCalendarLongClickListener() == null) {
                return false;
            }
            settings.getOnCalendarLongClickListener().onCalendarDayLongClick(day);
            return true;
        });
    }
}
