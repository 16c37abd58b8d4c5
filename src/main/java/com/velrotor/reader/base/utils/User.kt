/*
 * Keeps the user's data in the private "user" preferences file, fetched from the ContextHolder
 * context on every access. Setters write with apply, which updates the in-memory values at once
 * and the disk later, so a getter called right afterwards already sees the new value. The
 * signed-in checks hinge only on a stored user id. clear removes everything except the device id.
 * getDeviceId is synchronized, so concurrent first calls create one id, not two.
 */
package com.velrotor.reader.base.utils

import android.content.Context
import android.content.SharedPreferences
import com.velrotor.reader.base.ContextHolder
import java.util.UUID

/**
 * Who uses the app: what the user entered to sign in (credentials, subscription number or
 * voucher), the account the sign-in returned (user id and name) and this device's id. Signing in
 * says who the user is; it gives no access to issues.
 */
object User {

    private const val USERNAME = "username"
    private const val PASSWORD = "password"
    private const val SUBSCRIPTION_NUMBER = "subscription_number"
    private const val VOUCHER = "voucher"
    private const val USER_ID = "user_id"
    private const val USER_NAME = "user_name"
    private const val DEVICE_ID = "device_id"

    private val preferences: SharedPreferences
        get() = ContextHolder.getInstance().context.getSharedPreferences("user", Context.MODE_PRIVATE)

    @JvmStatic
    fun setCredentials(username: String, password: String) {
        // Username and password go in one edit, so they are stored together.
        preferences.edit().putString(USERNAME, username).putString(PASSWORD, password).apply()
    }

    @JvmStatic
    fun getUsername(): String? = preferences.getString(USERNAME, null)

    @JvmStatic
    fun getPassword(): String? = preferences.getString(PASSWORD, null)

    @JvmStatic
    fun setSubscriptionNumber(subscriptionNumber: String) {
        preferences.edit().putString(SUBSCRIPTION_NUMBER, subscriptionNumber).apply()
    }

    @JvmStatic
    fun getSubscriptionNumber(): String? = preferences.getString(SUBSCRIPTION_NUMBER, null)

    @JvmStatic
    fun setVoucher(voucher: String) {
        preferences.edit().putString(VOUCHER, voucher).apply()
    }

    @JvmStatic
    fun getVoucher(): String? = preferences.getString(VOUCHER, null)

    /** Stores the account a successful sign-in returned. */
    @JvmStatic
    fun setUser(userId: String, userName: String?) {
        // A null userName removes the stored name, as putString with null does, so getUserName
        // then returns an empty string.
        preferences.edit().putString(USER_ID, userId).putString(USER_NAME, userName).apply()
    }

    /** Signs out: forgets the account and everything entered to sign in; the device id stays. */
    @JvmStatic
    fun clear() {
        // All removals share one edit and land together; DEVICE_ID is not among them, so
        // getDeviceId returns the same id after signing out.
        preferences.edit()
            .remove(USER_ID).remove(USER_NAME)
            .remove(USERNAME).remove(PASSWORD).remove(SUBSCRIPTION_NUMBER).remove(VOUCHER)
            .apply()
    }

    /** The signed-in account's id; empty while nobody is signed in. */
    @JvmStatic
    fun getUserId(): String? = preferences.getString(USER_ID, "")

    /** The signed-in account's name; empty while nobody is signed in. */
    @JvmStatic
    fun getUserName(): String = preferences.getString(USER_NAME, null) ?: ""

    /**
     * Any non-empty stored id counts as signed in; a missing id reads as "" and counts as signed
     * out, as does an id stored empty via setUser("").
     */
    @JvmStatic
    fun isLoggedIn(): Boolean = !getUserId().isNullOrEmpty()

    /** Whether the user is known to the server (signed in), e.g. for syncing bookmarks. */
    @JvmStatic
    fun isIdentified(): Boolean = isLoggedIn()

    /** A random id made on first use and kept for the life of the installation. */
    @JvmStatic
    @Synchronized
    fun getDeviceId(): String = preferences.getString(DEVICE_ID, null)
        ?: UUID.randomUUID().toString().also { preferences.edit().putString(DEVICE_ID, it).apply() }
}
