/*
 * Two network checks. getNetworkConnectivity.isConnected forwards to NetworksUtility.
 * DoesNetworkHaveInternet tries a real TCP connection to the content server through the socket
 * factory of one network and returns false on any I/O failure.
 */
package com.velrotor.reader.base.utils

import java.io.IOException
import com.velrotor.reader.base.network.URLHelper
import java.net.InetSocketAddress
import java.net.URL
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
 * Probes whether a network reaches the content server (the configured base URL): opens a TCP
 * connection to its host and port through that network's socket factory. Does blocking I/O: call
 * off the main thread.
 */
object DoesNetworkHaveInternet {

    private const val TIMEOUT_MS = 1500

    fun hasInternet(socketFactory: SocketFactory): Boolean = try {
        val server = URL(URLHelper.getBaseUrl())
        // URL.port is -1 when the address names no port, so the scheme's default is used instead,
        // such as 443 for https.
        val port = if (server.port != -1) server.port else server.defaultPort
        // use closes the socket right after connecting, so only reachability is tested and nothing
        // is sent. A malformed base URL is also an IOException and gives false.
        socketFactory.createSocket().use { it.connect(InetSocketAddress(server.host, port), TIMEOUT_MS) }
        true
    } catch (e: IOException) {
        Logging.debug(this, "No internet: ${e.message}")
        false
    }
}
