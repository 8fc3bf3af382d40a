/*
 * Hosts the content screen: inflates one layout, takes two view models from this activity's
 * provider, finds the splash and video fragments declared in that layout, and gives subclasses
 * short helpers to drive them. Every field is lateinit and set in onCreate, so no helper may run
 * before onCreate finishes. Visibility goes three ways: plain views for the preloader and
 * no-internet panel, SplashFragment calls for its loader and retry control, and fragment
 * transactions for the video fragment.
 */
package app.splash

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.content.ContentViewModel
import app.content.InteractViewModel
import com.plyerabc.dentro.R

abstract class BaseContentActivity : BaseActivity() {

    protected lateinit var interactViewModel: InteractViewModel
    protected lateinit var contentViewModel: ContentViewModel
    protected lateinit var splashFragment: SplashFragment
    protected lateinit var videoFragment: BaseVideoFragment
    protected lateinit var noInternetView: ViewGroup
    protected lateinit var preloaderView: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen stays on as long as this window is visible, which covers video playback.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_content)
        val factory = ViewModelProvider.AndroidViewModelFactory(application)
        // BaseVideoFragment asks the same activity-scoped store, so both get the same
        // InteractViewModel and ContentViewModel instances.
        val viewModelProvider = ViewModelProvider(this, factory)
        interactViewModel = viewModelProvider[InteractViewModel::class.java]
        contentViewModel = viewModelProvider[ContentViewModel::class.java]
        // If the layout lacks either fragment or holds a different type, these casts throw, so
        // activity_content must declare both ids with these types.
        splashFragment =
            supportFragmentManager.findFragmentById(R.id.splash_fragment) as SplashFragment
        videoFragment =
            supportFragmentManager.findFragmentById(R.id.video_fragment) as BaseVideoFragment
        preloaderView = findViewById(R.id.preloader)
        noInternetView = findViewById(R.id.no_internet)
    }

    fun playVideo() = videoFragment.play()

    fun pauseVideo() = videoFragment.pause()

    /**
     * The application context is used so the toast does not keep a reference to this activity.
     */
    fun showToast(text: String) = Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT).show()

    fun showLoading() {
        contentViewModel.startLoading()
    }

    fun hideLoading() {
        contentViewModel.stopLoading()
    }

    fun resetInteractions() {
        interactViewModel.reset()
    }

    /**
     * INVISIBLE hides the preloader but keeps its layout space, and no method here shows it again.
     */
    fun hidePreloader() {
        preloaderView.visibility = View.INVISIBLE
    }

    fun showSplash() {
        splashFragment.setLoaderVisible(true)
    }

    fun hideSplash() {
        splashFragment.setLoaderVisible(false)
    }

    /**
     * Despite the name, this toggles the splash fragment's retry control, not anything inside the
     * video fragment.
     */
    fun showVideoOverlay() {
        splashFragment.setRetryVisible(true)
    }

    fun hideVideoOverlay() {
        splashFragment.setRetryVisible(false)
    }

    /**
     * Each call adds a new terms fragment over root_container without a back stack entry, so Back
     * does not pop it and two calls stack two copies.
     */
    fun showTerms(url: String) {
        supportFragmentManager
            .beginTransaction()
            .add(
                R.id.root_container,
                TermsFragment.newInstance(url)
            )
            .commit()
    }

    /**
     * Takes the instance itself, so the caller must pass the same fragment that showTerms added.
     */
    fun removeFragment(fragment: TermsFragment) {
        supportFragmentManager
            .beginTransaction()
            .remove(fragment)
            .commit()
    }

    /**
     * commitAllowingStateLoss lets this run after onSaveInstanceState without throwing. The show
     * or hide may then be lost on restore. The same applies in hideVideoFragment.
     */
    fun showVideoFragment() {
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
            .show(videoFragment)
            .commitAllowingStateLoss()
    }

    fun hideVideoFragment() {
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
            .hide(videoFragment)
            .commitAllowingStateLoss()
    }

    /**
     * Both read isHidden, so they always return opposite values.
     */
    fun isVideoVisible() = !videoFragment.isHidden
    fun isVideoHidden() = videoFragment.isHidden

    /**
     * INVISIBLE, as in hidePreloader, keeps the panel's space in the layout.
     */
    fun showNoInternet() {
        noInternetView.visibility = View.VISIBLE
    }

    fun hideNoInternet() {
        noInternetView.visibility = View.INVISIBLE
    }


}
