/*
 * Turns a config fetch into screen events on LiveData and keeps the last terms URL for currentUrl,
 * which is empty before any fetch. refresh builds fresh storage, applier and fetcher on every
 * call.
 */
package app.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config.ConfigApplier
import app.config.ConfigFetcher
import app.config.SettingsStorage
import app.error.ErrorInfo
import app.session.AppSession
import com.plyerabc.dentro.R

class AppStateViewModel(private val app: AppSession) {

    private val state = MutableLiveData<AppEvent>()
    val events: LiveData<AppEvent> = state
    private var url = ""

    /**
     * No config at all means maintenance; a terms URL asks for the terms screen first.
     */
    fun refresh() {
        val storage = SettingsStorage(app)
        ConfigFetcher(app, storage, ConfigApplier(app, storage)).start { config ->
            url = config.termsUrl
            // An empty config means the splash; otherwise a terms URL gives UrlEvent and no terms
            // URL gives HideSplashEvent.
            state.value = when {
                config.isEmpty -> ShowSplashEvent
                url.isNotEmpty() -> UrlEvent(url)
                else -> HideSplashEvent
            }
        }
    }

    fun currentUrl() = url

    fun updatePlayback(playing: Boolean, index: Int) {
        // Only a stop is reported, as an ErrorEvent carrying the item index.
        if (!playing) {
            state.value = ErrorEvent(ErrorInfo(app.getString(R.string.video_error), index))
        }
    }
}
