/*
 * Builds a ViewPager2 in code with an inline adapter. Each page is a full-size ImageView into
 * which Glide loads one address from the extras. The pager starts at the requested position.
 */
package com.velrotor.reader

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide

/**
 * The pictures of an article, full screen, swiped through.
 *
 * Extras: [EXTRA_IMAGES] (ArrayList of picture addresses), [EXTRA_POSITION] (the one shown first).
 */
class ImageGalleryActivity : Hilt_ImageGalleryActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty list, so the pager shows nothing.
        val images = intent.getStringArrayListExtra(EXTRA_IMAGES) ?: arrayListOf()
        val pager = ViewPager2(this)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = images.size

            // Every holder's view is a full-size FIT_CENTER ImageView, which is why
            // onBindViewHolder can cast itemView.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Glide is tied to the item view, so a rebound holder replaces the earlier request
                // with the new picture.
                Glide.with(holder.itemView).load(images[position]).into(holder.itemView as ImageView)
            }
        }
        setContentView(pager)
        // Set without animation once the adapter exists; ViewPager2 clamps an out-of-range
        // position to the last page.
        pager.setCurrentItem(intent.getIntExtra(EXTRA_POSITION, 0), false)
    }

    companion object {
        const val EXTRA_IMAGES = "com.velrotor.reader.images"
        const val EXTRA_POSITION = "com.velrotor.reader.position"

        /**
         * Static for Java callers.
         */
        @JvmStatic
        fun createIntent(context: Context, images: ArrayList<String>, position: Int): Intent =
            Intent(context, ImageGalleryActivity::class.java)
                .putStringArrayListExtra(EXTRA_IMAGES, images)
                .putExtra(EXTRA_POSITION, position)
    }
}
