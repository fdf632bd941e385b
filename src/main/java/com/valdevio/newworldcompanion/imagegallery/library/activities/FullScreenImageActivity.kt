/*
 * Full-screen zoomable viewer for one image. It sets up a toolbar whose up arrow closes the screen
 * and shows a bundled drawable. It then loads the image from the URL passed under the KEY_IMAGES
 * extra.
 */
package com.valdevio.newworldcompanion.imagegallery.library.activities

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.ui.AppBarConfiguration
import com.github.chrisbanes.photoview.PhotoView
import com.valdevio.newworldcompanion.R
import com.valdevio.newworldcompanion.databinding.ActivityFullScreenImageBinding
import com.squareup.picasso.Picasso

@Suppress("DEPRECATION")

class FullScreenImageActivity : AppCompatActivity() {
    private var appBarConfiguration: AppBarConfiguration? = null
    private lateinit var binding: ActivityFullScreenImageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFullScreenImageBinding.inflate(layoutInflater)
        setContentView(binding.root)



        setSupportActionBar(binding.toolbar)

        // Hides the title and shows the up arrow, which the navigation listener below turns into
        // finish().
        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowTitleEnabled(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)

        }

        binding.toolbar.setNavigationOnClickListener() {
            finish()
        }

        // This throws if photo_view in the layout is not a PhotoView.
        val mPhotoView = findViewById<PhotoView>(R.id.photo_view)
        mPhotoView.setImageResource(R.drawable.abandoned_village)

        // Both !! throw if the activity was started without extras or without a KEY_IMAGES string,
        // so every caller must supply one.
        val bundle = intent.extras!!
        val urlImagen = bundle.getString("KEY_IMAGES")!!
        loadImage(urlImagen,mPhotoView)

    }

    // Carga la imagen desde la URL o vacía la vista si no hay URL
    fun loadImage(imageUrl: String, photoView: PhotoView) {
        // An empty URL counts as no image, and the view is cleared rather than left showing the
        // bundled drawable.
        if(!TextUtils.isEmpty(imageUrl)){

            // Loads asynchronously, so this method returns before the image appears.
            Picasso.get().load(imageUrl).into(photoView)
        } else {
            photoView.setImageDrawable(null)
        }
    }

}
