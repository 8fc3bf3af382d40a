/*
 * Obtains a configuration and hands it to a caller. start keeps the callback and, when storage
 * already holds a config, refreshes it through getUpdate. Otherwise it first waits for SharedData
 * to report gaid and referrer, records them in the session and in storage, and then fetches
 * through getConfig. Both fetches run on IO and resume on Main, where a non-empty response is
 * parsed and saved, and an empty or failed response falls back to the stored config. deliverConfig
 * applies the result and then fires the callback once.
 */
package app.config

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.ConfigData
import prefs.SdkPrefs
import app.session.AppSession

class ConfigFetcher(
    private val app: AppSession,
    private val storage: SettingsStorage,
    private val applier: ConfigApplier,
) {

    /**
     * Set by start and cleared after the first delivery, so a later delivery reaches no callback
     * until start is called again.
     */
    private var callback: ((ConfigData) -> Unit)? = null
    
    private val service = RemoteConfigClient(app)
    private val sharedData = SharedData(app)

    private fun loadConfig(value: String): ConfigData {
        val config = ConfigData.parse(value)
        applier.saveConfig(value, config)
        return config
    }

    private fun defaultConfig(): ConfigData {
        val value = storage.config
        return ConfigData.parse(value)
    }

    private fun deliverConfig(config: ConfigData) {
        applier.applyConfig(config)
        callback?.invoke(config)
        callback = null
    }

    /**
     * A null here covers both an empty body and an exception from the service call. Either way
     * storage.config is parsed instead, and nothing is saved.
     */
    private fun applyFetchedConfig(raw: String?) {
        val config = if (raw.isNullOrEmpty()) {
            defaultConfig()
        } else {
            loadConfig(raw)
        }
        deliverConfig(config)
    }

    /**
     * Runs once SharedData has both values. The fetch starts only after the gaid, the session and
     * the saved referrer are in place.
     */
    private fun applyReferrer(gaid: String, referrer: String) {
        app.setGaid(gaid)
        app.setSession(SdkPrefs.load(referrer))
        SdkPrefs.saveReferrer(referrer, storage)
        SdkPrefs.saveConfig(referrer, storage)
        startFetchConfig()
    }

    private fun requestReferrer() {
        sharedData.start { gaid, referrer ->
            applyReferrer(gaid, referrer)
        }
    }

    private fun startFetchConfig() {
        // The service call is made on IO, and any Throwable becomes null. The result is handled
        // back on Main, so applying the config and calling the callback happen there.
        CoroutineScope(Dispatchers.Main).launch {
            val raw = withContext(Dispatchers.IO) {
                try {
                    service.getConfig()
                } catch (e: Throwable) {
                    null
                }
            }
            applyFetchedConfig(raw)
        }
    }

    private fun startUpdateConfig() {
        CoroutineScope(Dispatchers.Main).launch {
            val raw = withContext(Dispatchers.IO) {
                try {
                    service.getUpdate()
                } catch (e: Throwable) {
                    null
                }
            }
            applyFetchedConfig(raw)
        }
    }

    fun start(callback: (ConfigData) -> Unit) {
        this.callback = callback
        // With a stored config only refresh it; otherwise gather gaid and referrer first
        if (storage.hasConfig) startUpdateConfig() else requestReferrer()
    }
}
