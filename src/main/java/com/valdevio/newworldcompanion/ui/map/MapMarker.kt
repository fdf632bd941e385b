package com.valdevio.newworldcompanion.ui.map

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A POI on a map: its icon and, when names are shown, its label below. x_2 and y_2 are the map
 * coordinates it is placed at.
 */
class MapMarker(
    context: Context,
    val x_2: Double,
    val y_2: Double,
    val name: String,
    val description: String
) : LinearLayout(context) {
    private val icon = ImageView(context)
    private val label = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(icon)
        label.setTextColor(Color.WHITE)
        label.setShadowLayer(2f, 1f, 1f, Color.BLACK)
    }

    fun setImage(drawableId: Int) {
        icon.setImageResource(drawableId)
    }

    fun setText(text: String) {
        label.text = text
        if (label.parent == null) addView(label)
    }
}
