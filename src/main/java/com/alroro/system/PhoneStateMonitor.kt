package com.alroro.system

import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.splash.BaseContentActivity

class PhoneStateMonitor(private val activity: BaseContentActivity) : LifecycleObserver {

    /**
     * "phone" is the Context.TELEPHONY_SERVICE name.
     */
    private val telephonyManager = activity.getSystemService("phone") as TelephonyManager

    init {
        activity.lifecycle.addObserver(this)
    }

    private val phoneStateListener: PhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String) {
            // Any state other than idle (0): a call is ringing or active.
            if (state != 0) {
                activity.getPlaybackState()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun register() {
        // Any failure from listen is swallowed, leaving the monitor inactive without breaking the
        // start event.
        try {
            // From API 31 no listener is attached, so call state never reaches getPlaybackState
            // here.
            if (Build.VERSION.SDK_INT < 31) {
                // 32 = listen for call state changes
                telephonyManager.listen(phoneStateListener, 32)
            }
        } catch (th: Throwable) {
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun unregister() {
        try {
            // Same API guard as register, so only a listener that was added gets removed.
            if (Build.VERSION.SDK_INT < 31) {
                // 0 = stop listening
                telephonyManager.listen(phoneStateListener, 0)
            }
        } catch (th: Throwable) {
        }
    }
}
