/*
 * Builds the app's Room database once in onCreate and exposes it through a single repository,
 * together with the Application instance. Both are kept in the companion so any code can reach
 * them statically.
 */
package com.valdevio.newworldcompanion

import android.app.Application
import androidx.room.Room
import com.valdevio.newworldcompanion.data.model.AppDatabase
import com.valdevio.newworldcompanion.data.model.EventoCalendarioRepository

class ApplicationManager : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // "events_database" is the name of the database file.
        val database = Room.databaseBuilder(this, AppDatabase::class.java, "events_database").build()
        repository = EventoCalendarioRepository(database.eventoCalendarioDao())
    }

    companion object {
        private var instance: ApplicationManager? = null
        /**
         * Set only in onCreate; calling getRepository before then throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var repository: EventoCalendarioRepository

        fun getInstance(): ApplicationManager? = instance

        fun getRepository(): EventoCalendarioRepository = repository
    }
}
