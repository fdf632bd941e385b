package com.valdevio.newworldcompanion.ui.map

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.valdevio.newworldcompanion.databinding.MarkerCalloutBinding

/**
 * The bubble shown over a tapped marker, with its name and description.
 */
class MarkerCallout(context: Context) : FrameLayout(context) {
    private val binding = MarkerCalloutBinding.inflate(LayoutInflater.from(context), this, true)

    fun setTitle(title: String) {
        binding.calloutTitle.text = title
    }

    fun setSubTitle(subTitle: String) {
        binding.calloutSubtitle.text = subTitle
    }

    /**
     * Grows and fades the callout in from its bottom centre.
     */
    fun transitionIn() {
        pivotY = height.toFloat()
        alpha = 0f
        scaleX = 0.5f
        scaleY = 0.5f
        animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200).start()
    }
}
