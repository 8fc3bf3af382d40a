/*
 * Adds control logic on top of BaseContentActivity: a session expiry check, network checks,
 * deep-link handling, and dispatch of AppStateViewModel events to ContentPresenter and
 * LaunchController. onCreate creates the monitors and presenter, handles the launch intent, then
 * creates the state view model and observes it. onStart exits when expiry has passed, and
 * otherwise resumes or shows an error depending on the network. The fragments call back through
 * closeTerms, onVideosLoaded, updateVideoState and openComplaint.
 */
package app.splash

import android.content.Intent
import android.os.Bundle
import app.error.ErrorInfo
import app.session.AppSession
import app.state.AppEvent
import app.state.AppStateViewModel
import app.state.ErrorEvent
import app.state.HideSplashEvent
import app.state.ShowSplashEvent
import app.state.UrlEvent
import com.alroro.dialog.ComplaintActivity
import com.alroro.system.NetworkStateMonitor
import com.alroro.system.PhoneStateMonitor
import com.plyerabc.dentro.MainActivity

abstract class ControlActivity : BaseContentActivity() {

    private lateinit var networkStateMonitor: NetworkStateMonitor
    /**
     * Set only by exitApp, so onDestroy can tell a self-initiated exit from any other destroy.
     */
    private var exiting = false
    private var appStateViewModel: AppStateViewModel? = null
    /**
     * Built at construction time with this activity, before onCreate has run.
     */
    private val errorHandler = LaunchController(this)
    private lateinit var phoneStateMonitor: PhoneStateMonitor
    private lateinit var stateManager: ContentPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        networkStateMonitor = NetworkStateMonitor(this)
        phoneStateMonitor = PhoneStateMonitor(this)
        stateManager = ContentPresenter(this, contentViewModel)
        intent?.let { handleIntent(it) }
        // Constructed directly, not through a ViewModelProvider, so each onCreate gets a new
        // instance.
        appStateViewModel =
            AppStateViewModel(application as AppSession)
        observeEvents()
    }

    override fun onDestroy() {
        super.onDestroy()
        errorHandler.dismissDialogs()
        // Either path leaves expiry at Long.MAX_VALUE, whether set by exitApp or by the else
        // branch, and exiting is cleared for the next instance.
        if (exiting) {
            exiting = false
        } else {
            (application as AppSession).expiry = Long.MAX_VALUE
        }
    }

    override fun onStart() {
        super.onStart()
        // The expiry check runs first, so an expired session exits without touching the presenter.
        if (isTrialExpired()) {
            exitApp()
            return
        }
        if (networkStateMonitor.isNetworkAvailable) {
            stateManager.handleResumeState()
        } else {
            stateManager.handleError()
        }
    }

    override fun onStop() {
        super.onStop()
        stateManager.pauseVideo()
    }

    private fun isTrialExpired(): Boolean {
        val expiry = (application as AppSession).expiry
        // Expiry is in seconds, so milliseconds are divided by 1000. With expiry 1000, a time of
        // 1001 s has expired and 1000 s has not. Long.MAX_VALUE never expires.
        val now = System.currentTimeMillis() / 1000
        return now > expiry
    }

    private fun exitApp() {
        // exiting must be set before finish so that onDestroy takes its exit branch.
        exiting = true
        (application as AppSession).expiry = Long.MAX_VALUE
        MainActivity.start(applicationContext)
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) {
            return
        }
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        // Intents without data or without a scheme are ignored. Only schemes listed in
        // schemes.list() reset the error handler and pause playback.
        val uri = intent.data ?: return
        val scheme = uri.scheme ?: return
        if (schemes.list().contains(scheme)) {
            errorHandler.resetAndDismiss()
            pauseVideo()
        }
    }

    private fun observeEvents() {
        // Observes first, then refreshes, so events raised by refresh reach dispatchEvent.
        appStateViewModel?.events?.observe(this) { dispatchEvent(it) }
        appStateViewModel?.refresh()
    }

    private fun dispatchEvent(event: AppEvent) {
        // The show-splash event maps to the maintenance error, and the hide-splash event maps to a
        // retry.
        when (event) {
            is ShowSplashEvent -> stateManager.showMaintenanceError()
            is HideSplashEvent -> {
                stateManager.onRetry()
            }
            is UrlEvent -> openTermsUrl(event.url())
            is ErrorEvent -> showError(event.info())
        }
    }

    private fun openTermsUrl(url: String) {
        showTerms(url)
    }

    private fun showError(info: ErrorInfo) {
        // Falls back to an empty string when the view model is null or has no current url.
        val url = appStateViewModel?.currentUrl() ?: ""
        errorHandler.start(info, url)
    }

    fun closeTerms(fragment: TermsFragment) {
        // Order: presenter retry, then content cleared, then the fragment removed.
        stateManager.onRetry()
        contentViewModel.clear()
        removeFragment(fragment)
    }

    fun checkConnectivity() {
        // Same network test as onStart, but on success it shows the loader instead of resuming.
        if (networkStateMonitor.isNetworkAvailable) {
            stateManager.showLoader()
        } else {
            stateManager.handleError()
        }
    }

    fun openComplaint(videoId: String) {
        ComplaintActivity.start(this, videoId)
    }

    /**
     * Called by BaseVideoFragment. False means the list arrived empty, which is shown as a server
     * error.
     */
    fun onVideosLoaded(hasVideos: Boolean) {
        if (hasVideos) {
            stateManager.showVideos()
        } else {
            stateManager.showServerError()
        }
    }

    fun updateVideoState(playing: Boolean, index: Int) {
        // Does nothing when appStateViewModel is null.
        appStateViewModel?.updatePlayback(playing, index)
    }
}
