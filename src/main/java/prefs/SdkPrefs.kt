/*
 * Pulls the click_id out of an install referrer query and stores it, or the raw referrer, in the
 * settings preferences.
 */
package prefs

import android.net.Uri
import app.config.SettingsStorage

object SdkPrefs {
    /** What the session takes from the install referrer's query: its click_id. */
    class Session(val clickId: String)

    /**
     * The ? prefix lets a bare query parse: click_id=abc&x=1 gives abc, and an absent key gives
     * empty.
     */
    fun load(referrer: String) = Session(Uri.parse("?$referrer").getQueryParameter("click_id").orEmpty())

    fun saveReferrer(referrer: String, storage: SettingsStorage) {
        storage.prefs.edit().putString("referrer", referrer).apply()
    }

    fun saveConfig(referrer: String, storage: SettingsStorage) {
        storage.prefs.edit().putString("click_id", load(referrer).clickId).apply()
    }
}
