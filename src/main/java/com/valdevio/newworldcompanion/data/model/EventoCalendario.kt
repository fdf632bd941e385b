/*
 * Calendar event stored as one row of the events table; eventDate defaults to creation time.
 */
package com.valdevio.newworldcompanion.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Calendar
import java.util.Date

@Entity(tableName = "events")
data class EventoCalendario(
    var eventDate: Date = Calendar.getInstance().time,
    var location: String = "",
    var attacking: String = "",
    var defending: String = "",
    var type: String = ""
) {
    /**
     * Declared in the body, so it is not part of equals, copy or toString; 0 lets Room assign an
     * id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
