/*
 * Checks that VRCalendarView.firstCellOfMonth puts a month's first day in the grid column of its
 * weekday, with Monday as column 0.
 */
package com.garvedex.calendar

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class VRCalendarViewTest {
    /**
     * Day 20 shows that the result depends only on the month.
     */
    private fun month(year: Int, month: Int) = Calendar.getInstance().apply { set(year, month, 20) }

    @Test
    fun firstOfMonthFallsInItsWeekdayColumnFromMonday() {
        // 1 June 2026 is a Monday (0), 1 January a Thursday (3), 1 February a Sunday (6).
        assertEquals(0, VRCalendarView.firstCellOfMonth(month(2026, Calendar.JUNE)))
        assertEquals(3, VRCalendarView.firstCellOfMonth(month(2026, Calendar.JANUARY)))
        assertEquals(6, VRCalendarView.firstCellOfMonth(month(2026, Calendar.FEBRUARY)))
    }
}
