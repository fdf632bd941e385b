/*
 * Retrofit interface that fetches one JSON file of map points by name, relative to the client's
 * base address. The Response wrapper carries the HTTP status, so error statuses come back without
 * throwing.
 */
package com.valdevio.newworldcompanion.data

import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface APIService {
    @GET("{file}")
    suspend fun getMapPois(@Path("file") file: String): Response<JsonObject>
}
