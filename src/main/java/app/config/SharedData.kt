/*
 * Looks up the advertising id and the install referrer in parallel and reports both together to a
 * single callback. start keeps the callback and launches both lookups. Each lookup stores its
 * result through storeGaid or storeReferrer, and both of those call notifyIfReady, which invokes
 * the callback only once both fields are non-null. Failed lookups store an empty string rather
 * than null, so a failure still counts as a result. The order in which the two complete does not
 * matter.
 */
package app.config

import android.content.Context
import ads.GaidProvider
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SharedData(
    private val context: Context
) {

    /**
     * Holds the client only while its connection is open. It is cleared once the setup result has
     * been read.
     */
    private var client: InstallReferrerClient? = null
    private var callback: ((String, String) -> Unit)? = null

    private var gaid: String? = null
    private var referrer: String? = null

    /**
     * An empty string is still non-null, so it counts as ready. For example, if the gaid is stored
     * first, this returns early, and the later storeReferrer call is the one that invokes the
     * callback.
     */
    private fun notifyIfReady() {
        val g = gaid ?: return
        val r = referrer ?: return
        callback?.invoke(g, r)
    }

    /**
     * GaidProvider.fetch runs on IO. Any exception it throws turns into null and then into an
     * empty string.
     */
    private fun extractGaid() {
        MainScope().launch {
            val value = withContext(Dispatchers.IO) {
                runCatching {
                    GaidProvider.fetch(context).id
                }.getOrNull()
            }
            storeGaid(value.orEmpty())
        }
    }

    inner class ReferrerListener : InstallReferrerStateListener {

        /**
         * Any response other than OK, or an error while reading the value, yields null, which is
         * stored as empty.
         */
        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            val value = runCatching {
                if (responseCode == InstallReferrerResponse.OK) {
                    client?.installReferrer?.installReferrer
                } else null
            }.getOrNull()
            // The connection is closed whatever the outcome. Errors while closing are ignored, so
            // the value already read is still stored.
            runCatching {
                client?.endConnection()
                client = null
            }

            storeReferrer(value.orEmpty())
        }

        override fun onInstallReferrerServiceDisconnected() { }
    }

    /**
     * If building the client or starting the connection throws, the referrer is stored as empty at
     * once, so the callback is not left waiting for it.
     */
    private fun connectReferrer() {
        runCatching {
            val referrerClient = InstallReferrerClient.newBuilder(context).build()
            referrerClient.startConnection(ReferrerListener())
            client = referrerClient
        }.getOrElse {
            storeReferrer("")
        }
    }

    private fun storeGaid(value: String) {
        gaid = value
        notifyIfReady()
    }

    private fun storeReferrer(value: String?) {
        referrer = value
        notifyIfReady()
    }

    fun start(callback: (String, String) -> Unit) {
        this.callback = callback

        extractGaid()
        connectReferrer()
    }
}
