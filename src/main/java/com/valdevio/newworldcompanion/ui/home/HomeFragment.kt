/*
 * Shows a month calendar with event marks, and below it the events of the day the user taps.
 * Stored events go from the repository's allEvents into the view model, which builds
 * vrCalendarDays. After updateCalendar, the calendar reads those days back through
 * getCustomizeDayView. A tap swaps in a per-day query, and its results pass through
 * selectedDayEvents into the list adapter. A long press opens the new-event popup for that date.
 * The host must be a DashboardActivity, whose add-event control is shown only while this fragment
 * is resumed.
 */
package com.valdevio.newworldcompanion.ui.home

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdevio.newworldcompanion.ApplicationManager
import com.valdevio.newworldcompanion.R
import com.valdevio.newworldcompanion.customviews.PopupManager
import com.valdevio.newworldcompanion.data.model.EventoCalendario
import com.valdevio.newworldcompanion.ui.DashboardActivity
import com.garvedex.calendar.VRCalendarView
import com.garvedex.calendar.VrCalendarDay
import com.garvedex.calendar.calendar_listeners.OnCalendarClickListener
import com.garvedex.calendar.calendar_listeners.OnCalendarLongClickListener
import com.garvedex.calendar.calendar_listeners.VRCalendarMonthCallback
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale
import kotlin.sequences.asIterable

class HomeFragment : Fragment(), OnCalendarClickListener, OnCalendarLongClickListener,
    VRCalendarMonthCallback {
    private lateinit var rvEventos: RecyclerView
    private lateinit var adapter: ListadoEventosAdapter
    private lateinit var vrCalendar: VRCalendarView

    private lateinit var homeViewModel: HomeViewModel
    /**
     * Query for the day last tapped, kept so its observer can be removed when another day is
     * chosen; null until the first tap.
     */
    private var dayEvents: LiveData<List<EventoCalendario>>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        homeViewModel =
            ViewModelProvider(this).get(HomeViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        rvEventos = root.findViewById(R.id.rvEventos)
        // The calendar is set up before loadEvents because the allEvents observer calls
        // vrCalendar.settings.
        initVRcalendar(root)
        loadEvents()

        return root
    }

    private fun loadEvents() {
        rvEventos.layoutManager = LinearLayoutManager(context)
        // The adapter starts empty, and rows arrive only after a day is tapped.
        adapter = ListadoEventosAdapter(ArrayList<EventoCalendario>())
        rvEventos.adapter = adapter
        // Each change to the stored events rebuilds the view model's calendar days and then
        // redraws the calendar, which reads them back through getCustomizeDayView.
        ApplicationManager.getRepository().allEvents.observe(viewLifecycleOwner, Observer { list ->
            homeViewModel.eventToVREvent(list)
            vrCalendar.settings.updateCalendar()
        })
        homeViewModel.selectedDayEvents.observe(viewLifecycleOwner, Observer<List<EventoCalendario>> { eventos ->
          adapter.addAll(ArrayList(eventos))
            adapter.notifyDataSetChanged()
        })

    }

    override fun onResume() {
        // The cast throws if the host activity is not a DashboardActivity.
        val dashActivity = activity as DashboardActivity
        dashActivity.showAddEvent(true)
        super.onResume()
    }

    override fun onPause() {
        val dashActivity = activity as DashboardActivity
        dashActivity.showAddEvent(false)
        super.onPause()
    }

    private fun initVRcalendar(root: View){
        vrCalendar = root.findViewById(R.id.vrCalendar)
        vrCalendar.settings.setOnCalendarClickListener(this).setOnCalendarLongClickListener(this).setVRCalendarMonthCallback(this)
        val title = vrCalendar.titleContainer().findViewById<TextView>(R.id.tv_calendar_date)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        val weeksContainer = vrCalendar.weekContainer().findViewById<ViewGroup>(R.id.calendar_days)
        // Replace the weekday headers with localized, upper-cased short names
        for (weekView in weeksContainer.children.asIterable()) {
            // Every child of the header row must be a TextView, or this cast throws.
            val weekTv = weekView as TextView
            weekTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            // shortWeekdays is indexed by Calendar day constants, from Sunday as 1 to Saturday as
            // 7, so Monday is index 2 and Sunday is index 1; in English, Monday shows MON.
            val shortWeekdays: Array<String> = DateFormatSymbols.getInstance().shortWeekdays
            when (weekView.getId()) {
                R.id.tvMonday -> weekTv.text = shortWeekdays[2].uppercase(Locale.getDefault())
                R.id.tvTuesday -> weekTv.text = shortWeekdays[3].uppercase(Locale.getDefault())
                R.id.tvWednesday -> weekTv.text = shortWeekdays[4].uppercase(Locale.getDefault())
                R.id.tvThursday -> weekTv.text = shortWeekdays[5].uppercase(Locale.getDefault())
                R.id.tvFriday -> weekTv.text = shortWeekdays[6].uppercase(Locale.getDefault())
                R.id.tvSaturday -> weekTv.text = shortWeekdays[7].uppercase(Locale.getDefault())
                R.id.tvSunday -> weekTv.text = shortWeekdays[1].uppercase(Locale.getDefault())
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCalendarDayClick(calendarday: VrCalendarDay) {
        // Each click observes a new query for that date, and the previous day's query is dropped.
        // Its result goes into selectedDayEvents, whose observer in loadEvents fills the list.
        dayEvents?.removeObservers(viewLifecycleOwner)
        dayEvents = homeViewModel.loadEventsByDay(calendarday.date)
        // postValue hands the list to the main thread, where the selectedDayEvents observer
        // refreshes the adapter.
        dayEvents!!.observe(viewLifecycleOwner, Observer { list ->
            homeViewModel.selectedDayEvents.postValue(list)
        })
    }

    override fun onCalendarDayLongClick(day: VrCalendarDay) {
        // The button handler finds its dialog in the clicked view's tag and closes it, and the
        // pressed day's date is passed to the popup.
        PopupManager.showPopupNewEvent(activity, View.OnClickListener {
            val dialog = it.tag as Dialog
            dialog.dismiss()
        }, day.date)
    }

    /**
     * Returns the view model's current day list for whatever month is asked; the calendar argument
     * is not read.
     */
    override fun getCustomizeDayView(calendar: Calendar?): List<VrCalendarDay> {
        return homeViewModel.vrCalendarDays
    }


}
