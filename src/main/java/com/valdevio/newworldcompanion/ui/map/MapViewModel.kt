/*
 * A ViewModel with no state or methods of its own.
 */
package com.valdevio.newworldcompanion.ui.map

import androidx.lifecycle.ViewModel

class MapViewModel : ViewModel()
