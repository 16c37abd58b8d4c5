/*
 * Publishes true while at least one tracked network reports internet capability and passes the
 * DoesNetworkHaveInternet check, and false otherwise. onActive registers a fresh callback.
 * onAvailable checks capabilities, runs the check on Default, then adds the network on Main if it
 * still has capabilities. onLost removes the network on Main. Both paths end in updateState, which
 * derives the value from whether the set is empty. onInactive unregisters, clears the set and
 * posts false, so onActive must run first because networkCallback is lateinit.
 */
package com.velrotor.reader.base.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashSet

class ConnectionLiveData constructor(
    context: Context,
) : LiveData<Boolean>() {

    private lateinit var networkCallback: ConnectivityManager.NetworkCallback
    private val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Holds the networks that passed both checks. If two are tracked and one is lost, the value
     * stays true.
     */
    private val activeNetworks: MutableSet<Network> = HashSet()
    val tag: String = "C-Manager"

    private fun updateState() {
        // The set is changed on Main only; postValue also works from any thread.
        postValue(activeNetworks.isNotEmpty())
    }

    private fun createNetworkCallback() = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            Log.d(tag, "onAvailable: $network")
            val connection =
                connectivityManager.getNetworkCapabilities(network)
                    ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            Log.d(tag, "onAvailable: $network, $connection")
            if (connection == true) {
                CoroutineScope(Dispatchers.Default).launch {
                    val hasInternet = DoesNetworkHaveInternet.hasInternet(network.socketFactory)
                    if (hasInternet) {
                        withContext(Dispatchers.Main) {
                            // Re-checks capabilities after the slow check, since the network may
                            // have gone meanwhile. A null result here skips the add.
                            if (connectivityManager.getNetworkCapabilities(network) != null) {
                                Log.d(tag, "onAvailable: adding network. $network")
                                activeNetworks.add(network)
                                updateState()
                            }
                        }
                    }
                }
            }
        }

        override fun onLost(network: Network) {
            Log.d(tag, "onLost: $network")
            CoroutineScope(Dispatchers.Main).launch {
                activeNetworks.remove(network)
                updateState()
            }
        }
    }

    override fun onActive() {
        // Builds a new callback on each activation, because onInactive unregistered the old one.
        networkCallback = createNetworkCallback()
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    override fun onInactive() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
        activeNetworks.clear()
        updateState()
    }
}
