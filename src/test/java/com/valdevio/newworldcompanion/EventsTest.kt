/*
 * Tests calendar events through DashboardActivity: the add-event dialog writing to the repository,
 * the calendar widget marking days with icons and listing the events of a tapped day, and deletion
 * from that list. Events are read from the repository's allEvents LiveData and written by store,
 * which builds a date in the current month. dayCell and dayIcon walk the widget's week rows to
 * find a day's cell and the resource id of the first icon in it. Database work is asynchronous, so
 * every check on stored or displayed events waits with waitUntil.
 */
package com.valdevio.newworldcompanion

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.valdevio.newworldcompanion.data.model.EventoCalendario
import com.valdevio.newworldcompanion.ui.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class EventsTest {

    /**
     * The empty observer keeps the LiveData active so that its value follows the stored data;
     * until a value arrives, orEmpty turns null into an empty list.
     */
    private fun events(): List<EventoCalendario> {
        val live = ApplicationManager.getRepository().allEvents
        live.observeForever { }
        return live.value.orEmpty()
    }

    private fun store(day: Int, hour: Int, minute: Int, type: String, attacking: String) {
        // Only day, hour and minute are set, so the date falls in the current month and year; for
        // example, store(5, 19, 5, ...) gives day 5 at 19:05.
        val date = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, day); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute) }
        // The arguments are date, location, attacking, defending and type, as the row assertions
        // in calendarMarksEventDaysAndListsTheTappedDay show.
        ApplicationManager.getRepository().insert(EventoCalendario(date.time, "Everfall", attacking, "Syndicate", type))
    }

    /**
     * calendar_weeks holds one ViewGroup per week, each holding its day cells, and the first cell
     * whose number text equals day is returned.
     */
    private fun DashboardActivity.dayCell(day: Int): ViewGroup =
        findViewById<ViewGroup>(com.garvedex.calendar.R.id.calendar_weeks).children
            .flatMap { (it as ViewGroup).children }
            .first { it.findViewById<TextView>(com.garvedex.calendar.R.id.calendar_day_number).text == day.toString() } as ViewGroup

    private fun DashboardActivity.dayIcon(day: Int): Int? {
        val custom = dayCell(day).findViewById<ViewGroup>(com.garvedex.calendar.R.id.calendar_day_custom)
        // A day without events has nothing in its custom area, so the result is null.
        val icon = custom.children.firstOrNull() as ImageView? ?: return null
        // createdFromResId is the drawable resource the icon was loaded from, which is compared
        // with R.drawable ids.
        return shadowOf(icon.drawable).createdFromResId
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun applyStoresTheEventWithPlaceholdersAndCancelCloses() {
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Reading once here starts observing before the dialog, so later reads see the inserts.
        events()
        activity.findViewById<View>(R.id.addEvent).performClick()
        var dialog = latestDialog()
        dialog.findViewById<EditText>(R.id.atackername)!!.setText("Wolves")
        // Only the attacker is filled in, so the stored event takes the type "war" and the
        // placeholder defender and location strings exactly as the app spells them.
        dialog.findViewById<Button>(R.id.btnApply)!!.performClick()
        assertFalse(dialog.isShowing)
        waitUntil { events().size == 1 }
        val war = events().single()
        assertEquals(listOf("war", "Wolves", "Unkonwn Company", "Unkonwn Location"),
            listOf(war.type, war.attacking, war.defending, war.location))

        activity.findViewById<View>(R.id.addEvent).performClick()
        dialog = latestDialog()
        dialog.findViewById<EditText>(R.id.atackername)!!.setText("Wolves")
        // For an invasion the attacker is stored as "Corruption Invasion", not the typed name.
        dialog.findViewById<RadioButton>(R.id.typeinvasion)!!.isChecked = true
        dialog.findViewById<Button>(R.id.btnApply)!!.performClick()
        waitUntil { events().size == 2 }
        assertEquals("Corruption Invasion", events().single { it.type == "invasion" }.attacking)

        activity.findViewById<View>(R.id.addEvent).performClick()
        dialog = latestDialog()
        dialog.findViewById<View>(R.id.btnCancel)!!.performClick()
        assertFalse(dialog.isShowing)
        // Draining the looper lets any pending insert run, so the count of 2 shows that Cancel
        // stored nothing.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, events().size)
    }

    @Test
    fun calendarMarksEventDaysAndListsTheTappedDay() {
        // Day 6 at 0:00 tests that an event at midnight is listed under its own day.
        store(5, 19, 5, "war", "Wolves")
        store(6, 0, 0, "war", "Ravens")
        store(12, 20, 0, "invasion", "Corruption Invasion")
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Day marks are drawn after the events load, so the test waits for the last stored day to
        // be marked.
        waitUntil { activity.dayIcon(12) != null }
        assertEquals(R.drawable.warcompany, activity.dayIcon(5))
        assertEquals(R.drawable.warinvasion, activity.dayIcon(12))
        assertEquals(null, activity.dayIcon(7))
        // Weekday headers show the locale's short name in upper case.
        val monday = DateFormatSymbols.getInstance().shortWeekdays[Calendar.MONDAY].uppercase(Locale.getDefault())
        assertEquals(monday, activity.findViewById<TextView>(com.garvedex.calendar.R.id.tvMonday).text)

        activity.dayCell(5).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.rvEventos)
        waitUntil { list.childCount == 1 }
        val row = list.getChildAt(0)
        // Rows show day, short upper-case month and 24-hour time, so the 19:05 event on day 5
        // reads "5 <MONTH> 19:05".
        val month = Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())!!.uppercase()
        assertEquals("5 $month 19:05", row.findViewById<TextView>(R.id.fechaEvento).text)
        assertEquals("Wolves", row.findViewById<TextView>(R.id.itemFromEventoTitle).text)
        assertEquals("Syndicate", row.findViewById<TextView>(R.id.itemToEventoTitle).text)
        assertEquals("Everfall", row.findViewById<TextView>(R.id.locationname).text)

        // An event added to a day tapped before does not bring that day back into the list.
        activity.dayCell(6).performClick()
        waitUntil { list.getChildAt(0)?.findViewById<TextView>(R.id.itemFromEventoTitle)?.text == "Ravens" }
        store(5, 21, 0, "war", "Bears")
        waitUntil { events().size == 4 }
        // A fixed 500 ms after the insert is seen gives a stale refresh time to show up before the
        // list is checked.
        val settled = System.currentTimeMillis() + 500
        waitUntil { System.currentTimeMillis() > settled }
        assertEquals(listOf("Ravens"), list.children.map { it.findViewById<TextView>(R.id.itemFromEventoTitle).text }.toList())

        // A long click opens the add-event dialog with its DatePicker set to that day.
        activity.dayCell(12).performLongClick()
        assertEquals(12, latestDialog().findViewById<DatePicker>(R.id.date)!!.dayOfMonth)
        latestDialog().dismiss()

        val title = activity.findViewById<TextView>(com.garvedex.calendar.R.id.tv_calendar_date)
        val shown = title.text.toString()
        // The next month has a different title and no icon on day 5, because store puts every
        // event in the current month.
        activity.findViewById<View>(com.garvedex.calendar.R.id.calendar_next).performClick()
        assertTrue(title.text.toString() != shown)
        assertEquals(null, activity.dayIcon(5))
    }

    @Test
    fun deleteRemovesTheEventFromDatabaseAndList() {
        store(5, 18, 30, "war", "Wolves")
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        waitUntil { activity.dayIcon(5) != null }
        activity.dayCell(5).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.rvEventos)
        waitUntil { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.deleteImage).performClick()
        // Deleting has to clear both the row and the stored event, so the test waits for both.
        waitUntil { list.childCount == 0 && events().isEmpty() }
    }
}
