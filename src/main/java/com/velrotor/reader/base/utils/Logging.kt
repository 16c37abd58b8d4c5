/*
 * Kotlin logging helpers that pass straight to Logcat; unlike L, they never write to a file.
 */
package com.velrotor.reader.base.utils

import android.util.Log

/**
 * The app's log, Kotlin style: the tag is a string or the object that logs (its class name).
 */
object Logging {

    @JvmStatic
    var debugEnabled = false

    /**
     * A String is used as the tag itself; any other object gives its class's simple name, or the
     * full class name for an anonymous class, whose simple name is empty.
     */
    private fun tagOf(tag: Any): String = tag as? String ?: tag.javaClass.simpleName.ifEmpty { tag.javaClass.name }

    @JvmStatic
    @JvmOverloads
    fun debug(tag: Any, message: String?, e: Throwable? = null) {
        // A null message is logged as the text "null".
        Log.d(tagOf(tag), message.toString(), e)
    }

    @JvmStatic
    @JvmOverloads
    fun warning(tag: Any, message: String?, e: Throwable? = null) {
        Log.w(tagOf(tag), message.toString(), e)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: Any, message: String?, e: Throwable? = null) {
        Log.e(tagOf(tag), message.toString(), e)
    }
}
