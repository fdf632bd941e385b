/*
 * Wraps the event DAO. Writes are queued on one background thread, and reads hand back the DAO's
 * LiveData. Day lookups turn a Date into a midnight to 23:59:59.999 range in the device's time
 * zone before querying.
 */
package com.valdevio.newworldcompanion.data.model

import androidx.lifecycle.LiveData
import java.util.Calendar
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors


class EventoCalendarioRepository(private val eventDao: EventoCalendarioDao) {

    /**
     * Queried once at construction; because Room keeps this LiveData updated, it never needs
     * re-fetching.
     */
    val allEvents: LiveData<List<EventoCalendario>> = eventDao.getEvents()

    // Room rejects queries on the main thread, so writes run on a background executor, one after
    // another.
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun insert(evento: EventoCalendario) {
        // Returns before the row is written; calls queued here run in submission order, so an
        // insert then a delete apply in that order.
        executor.execute { eventDao.insert(evento)}
    }

    fun loadEventByDate(date: Date): LiveData<List<EventoCalendario>>{
        // Example: any time on a given day gives start at 00:00:00.000 and end at 23:59:59.999 of
        // that same local day, both as epoch millis.
        val start = atStartOfDay(date)!!.time
        val end = atEndOfDay(date)!!.time
        return eventDao.getEventsByDate(start,end)
    }

    fun deleteEvent(id: Int) {
        executor.execute { eventDao.deleteEvent(id)}
    }

    fun deleteAll() {
            executor.execute { eventDao.deleteAll()}
    }

    fun atEndOfDay(date: Date?): Date? {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999

        return calendar.time
    }

    fun atStartOfDay(date: Date?): Date? {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        return calendar.time
    }

}
