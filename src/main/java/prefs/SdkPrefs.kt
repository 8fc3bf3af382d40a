package prefs

import android.net.Uri
import app.config.SettingsStorage

object SdkPrefs {
    /** The install referrer's query values (utm_*, click_id, ...). */
    class Session(val values: Map<String, String>) {
        val clickId: String
            get() = values["click_id"].orEmpty()
    }

    fun load(referrer: String): Session {
        val uri = Uri.parse("?$referrer")
        return Session(uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() })
    }

    fun saveReferrer(referrer: String, storage: SettingsStorage) {
        storage.prefs.edit().putString("referrer", referrer).apply()
    }

    fun saveConfig(referrer: String, storage: SettingsStorage) {
        storage.prefs.edit().putString("click_id", load(referrer).clickId).apply()
    }
}
