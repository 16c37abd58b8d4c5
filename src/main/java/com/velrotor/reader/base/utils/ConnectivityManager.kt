package com.velrotor.reader.base.utils

import android.app.Application
import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Exposes connectivity as [connected], sourced from [ConnectionLiveData] on Android LOLLIPOP and
 * above and from a single [getNetworkConnectivity] check on older versions.
 */
class ConnectivityManager(application: Application) {
    /**
     * Below LOLLIPOP the value is read once at construction and never changes afterwards.
     */
    private val source: LiveData<Boolean> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ConnectionLiveData(application) else MutableLiveData(
            getNetworkConnectivity.isConnected
        )

    /**
     * Stays false until source first emits to an active observer.
     */
    val connected = MutableLiveData(false)

    /** [connected] under the name the module pages use. */
    val onlineState: LiveData<Boolean>
        get() = connected

    /** [connected] under the name the info and help tabs use. */
    val dataAvailable: LiveData<Boolean>
        get() = connected

    fun observe(lifecycleOwner: LifecycleOwner) {
        source.observe(lifecycleOwner, Observer { isConnected ->
            connected.value = isConnected
        })
    }

    fun stopObserving(lifecycleOwner: LifecycleOwner) {
        source.removeObservers(lifecycleOwner)
    }

    /** Same as [observe]. */
    fun register(lifecycleOwner: LifecycleOwner) = observe(lifecycleOwner)

    /** Same as [stopObserving]. */
    fun unregister(lifecycleOwner: LifecycleOwner) = stopObserving(lifecycleOwner)
}
