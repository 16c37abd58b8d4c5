/*
 * Holds one RequestListener that every caller shares. A failed load is logged with its model and
 * the exception's message. Both callbacks return false, so Glide still puts the error drawable or
 * the loaded picture on the target. The two getters return the same instance.
 */
package com.velrotor.reader.view.images

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.utils.Logging

/**
 * What the app's image loads share: a listener that logs the loads that fail and leaves the
 * showing of the picture (or of the error drawable) to Glide.
 */
object GlideHelper {

    private val listener = object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            Logging.error(GlideHelper, "image $model could not be loaded: ${e?.message}")
            // Returning true would keep Glide from setting the error drawable itself.
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean =
            false
    }

    @JvmStatic
    fun getRequestListener(): RequestListener<Drawable> = listener

    /** [getRequestListener] under the name some callers use. */
    @JvmStatic
    fun requestListener(): RequestListener<Drawable> = listener
}
