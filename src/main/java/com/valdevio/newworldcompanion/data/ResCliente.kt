/*
 * Builds a Retrofit client for the POI server, with responses converted by Gson; each call creates
 * a new client.
 */
package com.valdevio.newworldcompanion.data

import android.content.Context
import com.valdevio.newworldcompanion.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ResCliente {
    /**
     * The POI server's address is the poi_server_url setting.
     */
    fun getClient(context: Context?): Retrofit {
        // A null context throws NullPointerException, and Retrofit rejects a base address that
        // doesn't end in "/".
        return Retrofit.Builder()
            .baseUrl(context!!.getString(R.string.poi_server_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
