/*
 * Turns a list of calendar events into VrCalendarDay entries for a calendar widget, and looks up
 * the events for one date in the shared repository. Each call to eventToVREvent rebuilds
 * vrCalendarDays from scratch, so the calendar should read that list only after the call.
 * selectedDayEvents is a holder for a view to observe.
 */
package com.valdevio.newworldcompanion.ui.home

import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valdevio.newworldcompanion.ApplicationManager
import com.valdevio.newworldcompanion.R
import com.valdevio.newworldcompanion.data.model.EventoCalendario
import com.garvedex.calendar.VrCalendarDay
import com.garvedex.calendar.VrCalendarDaySettings
import java.util.Date

class HomeViewModel : ViewModel() {

    var vrCalendarDays: ArrayList<VrCalendarDay> = ArrayList()
    var selectedDayEvents: MutableLiveData<List<EventoCalendario>> = MutableLiveData()

    fun eventToVREvent(eventos: List<EventoCalendario>?) {
        // Clearing first means a null or empty list leaves no days marked, instead of keeping days
        // from an earlier call.
        vrCalendarDays.clear()

        eventos?.forEach { calendario ->
            val dayConfig = VrCalendarDay()
            val dayConfigSettings = VrCalendarDaySettings()

            dayConfigSettings.setDayTextColor(ApplicationManager.getInstance()!!.getColor(R.color.white))

            dayConfig.setVrCalendarDaySettings(dayConfigSettings)
            // Custom day view: an icon for the event type
            dayConfig.setVRCalendarCustomViewCallback {
                val img: ImageView = ImageView(ApplicationManager.getInstance())

                // Only the exact type "invasion" gets the invasion icon, and any other type gets
                // the company icon.
                if (calendario.type.equals("invasion")) {
                    img.setImageResource(R.drawable.warinvasion)
                } else {
                    img.setImageResource(R.drawable.warcompany)
                }

                img
            }

            dayConfig.setDate(calendario.eventDate)
            vrCalendarDays.add(dayConfig)
        }
    }

    fun loadEventsByDay(date: Date) : LiveData<List<EventoCalendario>> {
        return ApplicationManager.getRepository().loadEventByDate(date)
    }
}
