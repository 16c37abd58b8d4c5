/*
 * Stores the push registration id and the enabled flag in the reader preferences, and posts the id
 * with the stored titles to the push server. While push is on, register keeps the id only after
 * the server accepts it. enablePushMessaging resends the stored id on an IO coroutine, while
 * disablePushMessaging only flips the flag.
 */
package com.velrotor.reader.receivers

import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.network.OkHttpFactory
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.Request
import java.io.IOException

/**
 * Push messages: the device's registration id (the token the push service gave it) and its
 * registration with the push server (R.string.url_push_register) for the titles stored under
 * "push_titles".
 */
object CloudMessagingUtilities {

    /** Preference holding the registration id; empty until the device has one. */
    const val REGISTRATION_ID = "com.velrotor.reader.push_registration_id"

    private const val ENABLED = "com.velrotor.reader.push_messaging_enabled"
    private const val PUSH_TITLES = "push_titles"

    @JvmStatic
    fun getRegistrationId(): String? = ReaderPreferenceUtilities.getString(REGISTRATION_ID, null)

    /**
     * Sends [registrationId] and the stored titles to the push server and keeps the id. Blocks, so
     * it runs off the main thread; only keeps the id while push messaging is disabled. A failed request
     * is logged, and the next call sends again.
     */
    @JvmStatic
    fun register(registrationId: String) {
        if (!isEnabled()) {
            ReaderPreferenceUtilities.putString(REGISTRATION_ID, registrationId)
            return
        }
        // Sent as a form body with the fields token and titles; titles is empty when nothing is
        // stored under push_titles.
        val body = FormBody.Builder()
            .add("token", registrationId)
            .add("titles", ReaderPreferenceUtilities.getString(PUSH_TITLES, ""))
            .build()
        val url = ContextHolder.getInstance().appResources.getString(R.string.url_push_register)
        try {
            // use closes the response on every path. The return inside it leaves register itself,
            // so an HTTP error neither stores the id nor throws.
            OkHttpFactory.client().newCall(Request.Builder().url(url).post(body).build()).execute().use { response ->
                if (!response.isSuccessful) {
                    Logging.error(this, "Push registration failed: HTTP ${response.code()}")
                    return
                }
            }
            // On this path the id is stored only after a successful response.
            ReaderPreferenceUtilities.putString(REGISTRATION_ID, registrationId)
        } catch (e: IOException) {
            // A network failure is only logged, and any earlier stored id stays as it was.
            Logging.error(this, "Push registration failed", e)
        }
    }

    /** Turns push messages on and registers the device again, if it has a registration id. */
    @JvmStatic
    fun enablePushMessaging() {
        setEnabled(true)
        val registrationId = getRegistrationId()
        // With no stored id nothing is sent, but the flag is still set.
        if (!registrationId.isNullOrEmpty()) {
            GlobalScope.launch(Dispatchers.IO) { register(registrationId) }
        }
    }

    /** Turns push messages off: no registration is sent until they are turned on again. */
    @JvmStatic
    fun disablePushMessaging() {
        setEnabled(false)
    }

    /**
     * Until enable or disable has been called, the flag falls back to the
     * R.bool.push_messaging_default resource.
     */
    private fun isEnabled(): Boolean = ReaderPreferenceUtilities.getPreferences().getBoolean(
        ENABLED,
        ContextHolder.getInstance().appResources.getBoolean(R.bool.push_messaging_default)
    )

    private fun setEnabled(enabled: Boolean) {
        ReaderPreferenceUtilities.getPreferences().edit().putBoolean(ENABLED, enabled).apply()
    }
}
