package app.splash

import app.content.ContentViewModel
import com.plyerabc.dentro.R

class ContentPresenter(
    private val activity: BaseContentActivity,
    private val contentViewModel: ContentViewModel,
) {

    fun handleResumeState() {
        activity.hideNoInternet()
        if (contentViewModel.videos.value.isNullOrEmpty()) {
            activity.showLoading()
        }
    }

    fun handleError() {
        activity.showNoInternet()
        activity.hideLoading()
    }

    fun handleStatus() = handleError()

    fun showLoader() {
        activity.hideNoInternet()
        activity.showLoading()
    }

    fun showNetworkContent() {
        activity.getCurrentPlaybackState()
    }

    fun showMaintenanceError() {
        activity.showSplash()
        activity.showVideoOverlay()
    }

    fun onRetry() {
        activity.hideVideoOverlay()
        activity.resetInteractions()
        activity.showLoading()
    }

    fun handleAction() {
        activity.hidePreloader()
        activity.hideSplash()
        activity.hideVideoOverlay()
        activity.showVideoFragment()
        activity.getPlaybackState()
    }

    fun showServerError() {
        activity.showVideoOverlay()
        activity.showToast(activity.getString(R.string.no_videos))
    }
}
