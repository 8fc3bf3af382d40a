/*
 * Calls the activity's playVideo whenever the call state leaves idle, on releases below API 31.
 * The monitor adds itself as a lifecycle observer on construction. ON_START starts listening for
 * call state with the single phoneStateListener, and ON_STOP passes that same listener with
 * LISTEN_NONE to stop. Any Throwable from either call is swallowed, so a failed registration
 * leaves the monitor silent instead of breaking the lifecycle.
 */
package com.alroro.system

import android.content.Context
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.splash.BaseContentActivity

class PhoneStateMonitor(private val activity: BaseContentActivity) : LifecycleObserver {

    private val telephonyManager = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    init {
        activity.lifecycle.addObserver(this)
    }

    private val phoneStateListener: PhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String) {
            // Any state other than idle: a call is ringing or active.
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                activity.playVideo()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun register() {
        try {
            // From API 31 no listener is attached, so call state never reaches playVideo here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
            }
        } catch (th: Throwable) {
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun unregister() {
        try {
            // This uses the same version guard as register, so stopping is only tried where
            // listening was started.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
            }
        } catch (th: Throwable) {
        }
    }
}
