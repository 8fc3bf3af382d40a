/*
 * Wraps the private settings preferences holding the raw config; hasConfig tells an unset key
 * apart from a stored empty string, since both read as empty.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences

class SettingsStorage(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    var config: String
        get() = prefs.getString("config", "").orEmpty()
        set(value) = prefs.edit().putString("config", value).apply()

    val hasConfig: Boolean
        get() = prefs.contains("config")
}
