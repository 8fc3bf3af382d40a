/*
 * Stores the raw config string and copies a parsed config's display flags and expiry into the
 * session; a zero or negative expiry keeps the current one.
 */
package app.config

import app.session.AppSession
import model.ConfigData

class ConfigApplier(private val app: AppSession, private val storage: SettingsStorage) {
    fun saveConfig(raw: String, config: ConfigData) {
        storage.config = raw
    }

    fun applyConfig(config: ConfigData) {
        app.setShowLikes(config.isShowLikes)
        app.setShowDislikes(config.isShowDislikes)
        app.setShowShare(config.isShowShare)
        app.setShowAuthor(config.isShowAuthor)
        if (config.expiry > 0) app.expiry = config.expiry
    }
}
