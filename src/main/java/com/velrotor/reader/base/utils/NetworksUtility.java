/*
 * Answers questions about the device's network by asking the system ConnectivityManager afresh on
 * every call, so nothing is cached and each answer reflects the moment it is asked. Every check
 * starts from activeNetwork. The connection tests all reduce to isConnected. getNetworkType
 * narrows the active network to a type number, which getConnectionType then maps onto
 * TypeInternetConnection.
 */
package com.velrotor.reader.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velrotor.reader.base.ContextHolder;

/**
 * The device's active network, checked when asked.
 */
public final class NetworksUtility {

    /** {@link #getNetworkType()} while there is no active network. */
    public static final int TYPE_NONE = -1;

    private NetworksUtility() {
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork() {
        // The context comes from ContextHolder, so it must be set before any method here is
        // called; a missing connectivity service counts as no network.
        ConnectivityManager manager = (ConnectivityManager) ContextHolder.getInstance().context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** Whether a network is connected (or connecting). */
    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    public static boolean isOnline() {
        return isConnected();
    }

    public static boolean isOffline() {
        return !isConnected();
    }

    /**
     * The type of the active network as {@link ConnectivityManager} numbers it (0 = mobile data,
     * 1 = Wi-Fi ...), or {@link #TYPE_NONE}.
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        // A network that is present but neither connected nor connecting also gives TYPE_NONE, so
        // getConnectionType reports it as unknown.
        return info != null && info.isConnectedOrConnecting() ? info.getType() : TYPE_NONE;
    }

    /** Mobile data, Wi-Fi (or wired) or unknown (none or other). */
    @SuppressWarnings("deprecation")
    public static TypeInternetConnection getConnectionType() {
        switch (getNetworkType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return TypeInternetConnection.TYPE_MOBILE_DATA;
            case ConnectivityManager.TYPE_WIFI:
            // Ethernet falls through to the Wi-Fi case, so a wired connection is reported as
            // TYPE_WIFI; TYPE_NONE and every other type reach default.
            case ConnectivityManager.TYPE_ETHERNET:
                return TypeInternetConnection.TYPE_WIFI;
            default:
                return TypeInternetConnection.TYPE_INTERNET_UNKNOWN;
        }
    }
}
