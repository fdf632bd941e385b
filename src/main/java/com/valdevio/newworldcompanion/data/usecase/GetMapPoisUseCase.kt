/*
 * Fetches the markers.json map data through the app's API client and wraps either the JSON body or
 * any thrown error in a Resource.
 */
package com.valdevio.newworldcompanion.data.usecase

import android.content.Context
import com.google.gson.JsonObject
import com.valdevio.newworldcompanion.data.APIService
import com.valdevio.newworldcompanion.data.ResCliente
import com.valdevio.newworldcompanion.data.Resource

class GetMapPoisUseCase {
    suspend fun loadMapPois(context: Context?): Resource<JsonObject?> {
        return try {
            val fetchData: APIService = ResCliente.getClient(context).create(APIService::class.java)
            val response = fetchData.getMapPois("markers.json")
            Resource.success(response.body())
        } catch (e: Exception) {
            e.printStackTrace()
            // Falls back to a fixed text when the exception has no message, so callers always get
            // a non-null error string.
            Resource.error(null,e.message ?: "Error Occurred!")
        }
    }
}
