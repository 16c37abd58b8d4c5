package com.velrotor.reader.base.utils

import java.io.IOException
import java.net.InetSocketAddress
import javax.net.SocketFactory

/**
 * A one-off check of the active network, for [ConnectivityManager] below Android 5.
 */
@Suppress("ClassName")
object getNetworkConnectivity {
    val isConnected: Boolean
        get() = NetworksUtility.isConnected()
}

/**
 * Probes whether a network reaches the internet: opens a TCP connection to a public DNS server
 * through that network's socket factory. Does blocking I/O: call off the main thread.
 */
object DoesNetworkHaveInternet {

    private const val PROBE_HOST = "8.8.8.8"
    private const val PROBE_PORT = 53
    private const val TIMEOUT_MS = 1500

    fun hasInternet(socketFactory: SocketFactory): Boolean = try {
        socketFactory.createSocket().use { it.connect(InetSocketAddress(PROBE_HOST, PROBE_PORT), TIMEOUT_MS) }
        true
    } catch (e: IOException) {
        Logging.debug(this, "No internet: ${e.message}")
        false
    }
}
