/*
 * Room access to the events table. Writes are plain blocking calls, and reads return LiveData that
 * Room refreshes whenever the table changes.
 */
package com.valdevio.newworldcompanion.data.model

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EventoCalendarioDao {
    /**
     * REPLACE overwrites a row with the same id instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(event: EventoCalendario)

    @Query("SELECT * from events")
    fun getEvents(): LiveData<List<EventoCalendario>>

    /**
     * BETWEEN includes both bounds, so an event exactly at dayend still matches.
     */
    @Query("SELECT * from events WHERE eventDate BETWEEN :dayst AND :dayend")
    fun getEventsByDate(dayst: Long,dayend: Long): LiveData<List<EventoCalendario>>

    @Query("DELETE FROM events WHERE id = :id")
    fun deleteEvent(id: Int)

    @Query("DELETE FROM events")
    fun deleteAll()
}
