/*
 * Keeps a ControlActivity told of network changes while it is started. Building the monitor adds
 * it as a lifecycle observer, so ON_START registers the single networkCallback and ON_STOP
 * unregisters that same instance. Each callback event asks the activity to recheck connectivity.
 * isNetworkAvailable instead answers on demand from the active network info.
 */
package com.alroro.system

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.splash.ControlActivity

class NetworkStateMonitor(private val activity: ControlActivity) : LifecycleObserver {

    private val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    init {
        activity.lifecycle.addObserver(this)
    }

    // Reports connectivity changes back to the activity on its UI thread.
    private val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            activity.runOnUiThread {
                activity.checkConnectivity()
            }
        }

        override fun onLost(network: Network) {
            activity.runOnUiThread {
                activity.checkConnectivity()
                // Losing a network also resumes playback, not just the connectivity check.
                activity.playVideo()
            }
        }
    }

    val isNetworkAvailable: Boolean
        get() {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // A null info means no active network, so this reads false; a network that is still
            // connecting counts as available.
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
        }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun register() {
        // From API 24 only the system default network is tracked; below that, an empty request
        // matches any network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun unregister() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
