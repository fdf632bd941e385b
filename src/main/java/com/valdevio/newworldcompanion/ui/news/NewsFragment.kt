/*
 * A fragment whose view is only the inflated fragment_news layout; it holds no state and has no
 * logic beyond creating that view.
 */
package com.valdevio.newworldcompanion.ui.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valdevio.newworldcompanion.R

class NewsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_news, container, false)
    }
}
