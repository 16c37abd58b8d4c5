/*
 * Two Kotlin extensions: one sends an exception to the Logging error log under a class's simple
 * name, the other starts a Glide load into an ImageView with optional request settings.
 */
package com.velrotor.reader.base.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/** Logs this exception as an error of [source]. */
fun Throwable.logException(source: Class<*>) {
    Logging.error(source.simpleName, message, this)
}

/**
 * Loads [model] (a URL, a `File` ...) into this view with Glide; [options] adjusts the request,
 * e.g. `{ diskCacheStrategy(DiskCacheStrategy.RESOURCE) }`.
 */
fun ImageView.loadImage(model: Any?, options: RequestOptions.() -> Unit = {}) {
    // Glide.with(this) ties the request to the view's lifecycle, and the options block runs on a
    // new RequestOptions before it is applied.
    Glide.with(this).load(model).apply(RequestOptions().apply(options)).into(this)
}
