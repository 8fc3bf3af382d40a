/*
 * Maps feed and launch states onto fixed sets of calls on its activity, such as hiding the
 * no-internet view before showing a loader. It keeps no state of its own; only handleResumeState
 * reads the view model.
 */
package app.splash

import app.content.ContentViewModel
import com.plyerabc.dentro.R

class ContentPresenter(
    private val activity: BaseContentActivity,
    private val contentViewModel: ContentViewModel,
) {

    fun handleResumeState() {
        activity.hideNoInternet()
        // The loader shows only while no videos are held, so resuming over a filled feed leaves it
        // hidden.
        if (contentViewModel.videos.value.isNullOrEmpty()) {
            activity.showLoading()
        }
    }

    fun handleError() {
        activity.showNoInternet()
        activity.hideLoading()
    }

    fun showLoader() {
        activity.hideNoInternet()
        activity.showLoading()
    }

    fun pauseVideo() {
        activity.pauseVideo()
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

    fun showVideos() {
        activity.hidePreloader()
        activity.hideSplash()
        activity.hideVideoOverlay()
        activity.showVideoFragment()
        activity.playVideo()
    }

    fun showServerError() {
        activity.showVideoOverlay()
        activity.showToast(activity.getString(R.string.no_videos))
    }
}
