/*
 * Talks to the authentication server through OkHttp on Dispatchers.IO. login posts the credentials
 * and, on success, stores them and the returned account in User. Both access checks go through
 * checkAccess, which adds the stored user id and device id to a GET query. A non-success status,
 * or an access reply whose JSON lacks a true access flag, becomes AuthenticationException. signOut
 * only clears User, so access checks after it send an empty user id.
 */
package com.velrotor.reader.base.authenticate

import android.app.Activity
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.OkHttpFactory
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * Signs the user in and out, and asks the server whether the user may read an issue or a
 * protected item. Access is the server's decision alone: a refusal throws
 * [AuthenticationException].
 */
class AuthenticateManager(
    private val appResources: AppResources,
    private val navigator: Navigator,
) {

    /** Asks for access to one issue; throws [AuthenticationException] when it is refused. */
    suspend fun authenticate(customer: String, catalog: Int) {
        checkAccess("customer" to customer, "catalog" to catalog.toString())
    }

    /** Signs the user out and opens the sign-in screen, to sign in anew. */
    fun authenticate(activity: Activity) {
        signOut(activity)
        navigator.openLogin(activity)
    }

    /**
     * Asks whether the user may see items of [source], with the subscription number and voucher
     * the user entered; throws [AuthenticationException] when not.
     */
    suspend fun validateUser(source: String) {
        // A missing subscription number or voucher is sent as an empty value rather than left out
        // of the query.
        checkAccess("source" to source, "subscription_number" to User.getSubscriptionNumber().orEmpty(), "voucher" to User.getVoucher().orEmpty())
    }

    /** Checks the user name and password with the server and stores the account it returns. */
    suspend fun login(username: String, password: String) = withContext(Dispatchers.IO) {
        val body = FormBody.Builder().add("username", username).add("password", password).build()
        val request = Request.Builder().url(URLHelper.prepareUrl(appResources.getString(R.string.url_auth_login))).post(body).build()
        // execute blocks until the reply arrives, hence the IO context; use closes the response
        // even when an exception is thrown inside.
        OkHttpFactory.client().newCall(request).execute().use { response ->
            val json = response.json()
            if (!response.isSuccessful) {
                // The server's error field becomes the message when present; otherwise the
                // localized login failure text is used.
                throw AuthenticationException(json.optString("error", appResources.getString(R.string.login_failed)))
            }
            User.setCredentials(username, password)
            // getString throws when user_id is missing from the reply, whereas a missing name
            // becomes an empty string through optString.
            User.setUser(json.getString("user_id"), json.optString("name"))
        }
    }

    /** Signs out: forgets the account and what was entered to sign in. */
    fun signOut(activity: Activity?) {
        User.clear()
    }

    private suspend fun checkAccess(vararg parameters: Pair<String, String>) = withContext(Dispatchers.IO) {
        val url = HttpUrl.get(URLHelper.prepareUrl(appResources.getString(R.string.url_auth_access))).newBuilder()
        parameters.forEach { (name, value) -> url.addQueryParameter(name, value) }
        // The user and device ids are appended after the caller's parameters; with no signed-in
        // user, the user parameter is empty.
        url.addQueryParameter("user", User.getUserId().orEmpty())
        url.addQueryParameter("device", User.getDeviceId())
        OkHttpFactory.client().newCall(Request.Builder().url(url.build()).build()).execute().use { response ->
            val json = response.json()
            // Both a failed status and a successful reply without access set to true are refused;
            // an empty body gives an empty object, and optBoolean reads that as no access.
            if (!response.isSuccessful || !json.optBoolean("access", false)) {
                throw AuthenticationException(appResources.getString(R.string.access_refused))
            }
        }
    }

    /**
     * A null or blank body yields an empty JSONObject, so the callers' opt lookups fall back to
     * their defaults instead of failing.
     */
    private fun Response.json(): JSONObject =
        body()?.string()?.takeIf { it.isNotBlank() }?.let { JSONObject(it) } ?: JSONObject()
}
