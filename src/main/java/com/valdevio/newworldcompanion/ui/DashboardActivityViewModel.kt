/*
 * Loads the map points of interest for the dashboard. loadMapPois runs the use case in an IO
 * coroutine tied to the ViewModel and publishes a successful body to mapPois. The screen observes
 * the result through the read-only getMapPois.
 */
package com.valdevio.newworldcompanion.ui

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.valdevio.newworldcompanion.data.Resource
import com.valdevio.newworldcompanion.data.usecase.GetMapPoisUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DashboardActivityViewModel : ViewModel() {

    /**
     * Kept private and mutable so only this ViewModel can publish; observers get it as LiveData.
     */
    private val mapPois = MutableLiveData<JsonObject>()

    fun getMapPois(): LiveData<JsonObject> = mapPois

    /**
     * Fetches the map POIs off the main thread; only a successful answer with a body is published.
     */
    fun loadMapPois(context: Context) {
        // viewModelScope cancels the load when the ViewModel is cleared, and each call starts a
        // separate load.
        viewModelScope.launch(Dispatchers.IO) {
            val resource = GetMapPoisUseCase().loadMapPois(context)
            if (resource.status == Resource.Status.SUCCESS && resource.data != null) {
                // postValue is needed because this runs off the main thread; a failed load leaves
                // the last published value as it was.
                mapPois.postValue(resource.data)
            }
        }
    }
}
