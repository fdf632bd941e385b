/*
 * Shows calendar events in a RecyclerView, one row per event with attacker, defender, location, a
 * type icon and a formatted date, and lets the user delete a row. The adapter keeps a reference to
 * the list it is given, not a copy. addAll replaces that list's contents in place, and a delete
 * removes the event both from the repository and from that same list. addAll does not notify the
 * RecyclerView, so the caller must trigger a refresh after it.
 */
package com.valdevio.newworldcompanion.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevio.newworldcompanion.ApplicationManager
import com.valdevio.newworldcompanion.R
import com.valdevio.newworldcompanion.data.model.EventoCalendario
import com.valdevio.newworldcompanion.databinding.EventRvItemViewBinding
import java.util.Calendar
import java.util.Locale

class ListadoEventosAdapter(
    items: ArrayList<EventoCalendario>
) : RecyclerView.Adapter<ListadoEventosAdapter.ViewHolder>() {

    private var mValues: ArrayList<EventoCalendario>? = items

    fun addAll(events: ArrayList<EventoCalendario>) {
        mValues?.clear()
        mValues?.addAll(events)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val binding = EventRvItemViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // mItem records which event this holder currently shows.
        holder.mItem = mValues!![position]
        holder.itemFromEventoTitle.text = mValues!![position].attacking
        holder.itemToEventoTitle.text = mValues!![position].defending

        // Uses the same rule as the calendar view, where only the type "invasion" gets the
        // invasion icon.
        if (mValues!![position].type.equals("invasion")) {
            holder.itemIconoTipoEvento.setImageResource(R.drawable.warinvasion)
        } else {
            holder.itemIconoTipoEvento.setImageResource(R.drawable.warcompany)
        }

        holder.locationName.text = mValues!![position].location

        val cal = Calendar.getInstance()
        cal.time = mValues!![position].eventDate

        val day = cal.get(Calendar.DAY_OF_MONTH)
        val month = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)

        // Month comes abbreviated in the device locale, then upper-cased; HOUR_OF_DAY is 0–23,
        // e.g. day 5, "Jun", 18, 5 gives "5 JUN 18:05".
        holder.fechaEvento.text = "$day ${month.toUpperCase()} $hour:${"%02d".format(minute)}"

        // The listener captures the position as it was when this row was bound. A click deletes
        // the event from the repository by its id, removes that index from the list, and redraws
        // the whole list so the remaining rows rebind at their shifted positions.
        holder.deleteImage.setOnClickListener {
            ApplicationManager.getRepository().deleteEvent(mValues!![position].id)
            mValues!!.removeAt(position)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = mValues!!.size

    class ViewHolder(binding: EventRvItemViewBinding) : RecyclerView.ViewHolder(binding.root) {
        val locationName: TextView = binding.locationname
        val itemIconoTipoEvento: ImageView = binding.itemIconoTipoEvento
        val deleteImage: ImageView = binding.deleteImage
        val fechaEvento: TextView = binding.fechaEvento
        val itemFromEventoTitle: TextView = binding.itemFromEventoTitle
        val itemFromEventoSubTitle: TextView = binding.itemFromEventoSubTitle
        val itemToEventoTitle: TextView = binding.itemToEventoTitle
        val itemToEventoSubTitle: TextView = binding.itemToEventoSubTitle

        var mItem: EventoCalendario? = null
    }

}
