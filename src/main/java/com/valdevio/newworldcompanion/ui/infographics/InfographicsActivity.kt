/*
 * Shows one chosen infographic in a zoomable image view. Each of the six row layouts, when tapped,
 * loads its own WebP file from the app's assets into the one shared SubsamplingScaleImageView,
 * which replaces whatever image was shown before. Nothing is shown until the first tap. The
 * toolbar becomes the action bar with an up arrow, and onOptionsItemSelected turns that arrow into
 * a back press.
 */
package com.valdevio.newworldcompanion.ui.infographics

import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.valdevio.newworldcompanion.R
import java.io.IOException

class InfographicsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_infographics)
        // These lookups throw ClassCastException if the layout gives these ids to other view types.
        val imageView = findViewById<SubsamplingScaleImageView>(R.id.photo_view)
        val harvesting = findViewById<LinearLayout>(R.id.harvesting)
        val mining = findViewById<LinearLayout>(R.id.mining)
        val logging = findViewById<LinearLayout>(R.id.logging)
        val fishing = findViewById<LinearLayout>(R.id.fishing)
        val housing = findViewById<LinearLayout>(R.id.housing)
        val skining = findViewById<LinearLayout>(R.id.skining)
        val titulo: TextView = findViewById(R.id.toolbar_title)
        titulo.text = "Infographics"
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        // setSupportActionBar must come before supportActionBar is read; before that call
        // supportActionBar is null, and the safe call below would silently leave the up arrow off.
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The six listeners differ only in the asset path. Adding a category takes one more row id
        // in the layout, one more listener here and one more file under assets/infographics/.
        harvesting.setOnClickListener {
            try {
                // Each tap calls setImage again, so switching rows replaces the previous
                // infographic and does not stack it.
                imageView.setImage(ImageSource.asset("infographics/harvesting.webp"))
            } catch (ex: IOException) {
            }
        }

        mining.setOnClickListener {
            try {
                imageView.setImage(ImageSource.asset("infographics/mining.webp"))
            } catch (ex: IOException) {
            }
        }

        logging.setOnClickListener {
            try {
                imageView.setImage(ImageSource.asset("infographics/logging.webp"))
            } catch (ex: IOException) {
            }
        }
        fishing.setOnClickListener {
            try {
                imageView.setImage(ImageSource.asset("infographics/fishing.webp"))
            } catch (ex: IOException) {
            }
        }
        housing.setOnClickListener {
            try {
                imageView.setImage(ImageSource.asset("infographics/housing.webp"))
            } catch (ex: IOException) {
            }
        }
        skining.setOnClickListener {
            try {
                imageView.setImage(ImageSource.asset("infographics/skinning.webp"))
            } catch (ex: IOException) {
            }
        }
    }

    /**
     * android.R.id.home is the up arrow enabled in onCreate, and it is handled as a back press.
     * Every other menu item falls through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
