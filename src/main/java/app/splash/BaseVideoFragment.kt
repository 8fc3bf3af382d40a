/*
 * Pages through videos in a ViewPager2 fed by the shared ContentViewModel's video list. One
 * VideoPlayerController is shared by the adapter and the page callback. onCreate builds the
 * controller, bridge, callback and adapter, and onViewCreated then binds views and starts
 * observing. The fragment reports back to its host, which must be a ControlActivity or the casts
 * throw: it sends the first load result, complaint requests with the current item's url, and
 * player state.
 */
package app.splash

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment
import app.content.ContentViewModel
import app.content.InteractViewModel
import app.feed.VideoActionBridge
import app.feed.VideoAdapter
import model.VideoItem
import app.feed.VideoPageCallback
import app.player.VideoPlayerController
import app.session.AppSession
import com.plyerabc.dentro.R

abstract class BaseVideoFragment : BaseFragment(R.layout.fragment_video) {

    lateinit var interactViewModel: InteractViewModel
    lateinit var contentViewModel: ContentViewModel
    lateinit var videoPlayerController: VideoPlayerController
    lateinit var videoPager: ViewPager2
    private lateinit var videoPageCallback: VideoPageCallback
    private lateinit var viewHolderInteractor: VideoActionBridge
    private lateinit var videoAdapter: VideoAdapter
    private lateinit var slowInternetView: ViewGroup
    private lateinit var favoritesIcon: ImageView
    /**
     * Latches to true after the first non-empty list. While lists arrive empty, it stays false and
     * each one is reported again.
     */
    private var hasVideos = false

    /**
     * Assumes the Application subclass is AppSession, or the cast throws.
     */
    private val appSession: AppSession
        get() = requireActivity().application as AppSession

    /**
     * Yields an empty string when the adapter has no item at the current position, or when
     * anything throws, for example if videoPager is read before bindViews has set it.
     */
    private val currentVideoUrl: String
        get() {
            return try {
                val position = videoPager.currentItem
                videoAdapter.itemAt(position)?.url ?: ""
            } catch (e: Throwable) {
                ""
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModelProvider = ViewModelProvider(requireActivity())
        interactViewModel = viewModelProvider[InteractViewModel::class.java]
        contentViewModel = viewModelProvider[ContentViewModel::class.java]
        // Read once at creation and handed to the adapter. Later changes in the view model do not
        // reach it.
        val hasLoadedContent = contentViewModel.hasLoadedContent()
        videoPlayerController = VideoPlayerController()
        viewHolderInteractor = VideoActionBridge(this)
        videoPageCallback = VideoPageCallback(contentViewModel, videoPlayerController)
        videoAdapter = VideoAdapter(appSession, viewHolderInteractor, videoPlayerController, hasLoadedContent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        observeVideos()
    }

    private fun bindViews(view: View) {
        favoritesIcon = view.findViewById(R.id.favorites)
        slowInternetView = view.findViewById(R.id.slow_internet)
        videoPager = view.findViewById(R.id.view_pager)
        // The page callback is registered before the adapter is attached.
        videoPager.registerOnPageChangeCallback(videoPageCallback)
        videoPager.adapter = videoAdapter
        view.findViewById<View>(R.id.complaint).setOnClickListener { onComplaintClick(it) }
    }

    private fun onComplaintClick(view: View) {
        openComplaint()
    }

    private fun observeVideos() {
        // Using viewLifecycleOwner ties the observer to the view, so it stops at onDestroyView and
        // is added again for a new view.
        contentViewModel.videos.observe(viewLifecycleOwner, Observer { onVideosChanged(it) })
    }

    private fun onVideosChanged(videos: List<VideoItem>) {
        submitVideos(videos)
    }

    /**
     * The adapter always gets the list. Trace: an empty first emission reports false (the host
     * shows a server error), a later list of 3 reports true and latches, and any list after that
     * only updates the adapter.
     */
    private fun submitVideos(videos: List<VideoItem>) {
        videoAdapter.setVideos(videos)

        if (hasVideos) {
            return
        }

        hasVideos = videos.isNotEmpty()
        notifyHasVideos(hasVideos)
    }

    private fun openComplaint() {
        // The url is passed to ControlActivity.openComplaint as its videoId argument.
        val url = currentVideoUrl
        (requireActivity() as ControlActivity).openComplaint(url)
    }

    fun notifyHasVideos(hasVideos: Boolean) {
        (requireActivity() as ControlActivity).onVideosLoaded(hasVideos)
    }

    fun play() = videoPlayerController.play()

    fun pause() = videoPlayerController.pause()


    override fun onDestroyView() {
        super.onDestroyView()
        // The controller was built in onCreate, but it is released each time the view is
        // destroyed.
        videoPlayerController.release()
    }

    /**
     * Fired by the show and hide transactions in BaseContentActivity, so hiding pauses and showing
     * resumes playback.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            pause()
        } else {
            play()
        }
    }

    fun updatePlayerState(playing: Boolean, index: Int) {
        (requireActivity() as ControlActivity).updateVideoState(playing, index)
    }
}
