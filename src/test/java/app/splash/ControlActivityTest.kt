/*
 * Drives MainActivity's start-up flow and AppStateViewModel against a MockWebServer: splash,
 * terms, feed, retry, the video error dialog, connectivity, session expiry and complaints. The
 * server answers /kk.open with the config field and /kk.list with one item v1, or none when items
 * is false. /kk.event gets "ok" and anything else 404, and every requested URL is recorded. Tests
 * set config and items before starting the activity and poll the main looper with until() for
 * asynchronous results. Private state is read by reflection: the player inside the feed's
 * controller and the view model factory's cached instance.
 */
package app.splash

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo.DetailedState.CONNECTED
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import app.awaitMain
import app.player.VideoPlayerController
import app.session.AppSession
import app.state.*
import com.google.android.exoplayer2.ExoPlayer
import com.alroro.dialog.ComplaintActivity
import com.plyerabc.dentro.MainActivity
import com.plyerabc.dentro.R
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class ControlActivityTest {
    private val server = MockWebServer()
    private val urls = CopyOnWriteArrayList<HttpUrl>()
    private lateinit var base: String
    private val app get() = RuntimeEnvironment.getApplication() as AppSession
    /**
     * Body returned for /kk.open; an empty string gives an empty config reply.
     */
    private var config = "{}"
    /**
     * When false, /kk.list returns an empty items array.
     */
    private var items = true

    @Before
    fun setUp() {
        // Clears the cached AndroidViewModelFactory instance so view models are created with this
        // test's application.
        AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl!!.also { urls += it }
                val body = when (url.encodedPath) {
                    "/kk.open" -> config
                    "/kk.list" -> """{"items":[${if (items) """{"id":"v1","url":"$base/v1.mp4"}""" else ""}]}"""
                    "/kk.event" -> "ok"
                    else -> return MockResponse().setResponseCode(404)
                }
                return MockResponse().setBody(body)
            }
        }
        server.start()
        // Base URL without its trailing slash, used both for the app and inside replies.
        base = server.url("/").toString().dropLast(1)
        System.setProperty("dentro.base.url", base)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun until(check: () -> Boolean) = awaitMain(done = check)

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()
    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private val MainActivity.feed get() = supportFragmentManager.findFragmentById(R.id.video_fragment) as BaseVideoFragment
    private val MainActivity.terms get() = supportFragmentManager.fragments.firstOrNull { it is TermsFragment }
    /**
     * The controller's private player, or null if none exists yet.
     */
    private val MainActivity.player get() = VideoPlayerController::class.java.getDeclaredField("player")
        .apply { isAccessible = true }.get(feed.videoPlayerController) as ExoPlayer?
    private fun hits(path: String) = urls.count { it.encodedPath == path }

    @Test
    fun startsOnSplashWithBothFragments() {
        // With an empty list, right after setup the splash and feed fragments both exist and the
        // loader is showing.
        items = false
        val a = start().get()
        assertTrue(a.application is AppSession)
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.splash_fragment) is SplashFragment)
        assertTrue(a.feed is VideoFragment)
        assertTrue(a.findViewById<View>(R.id.loader).isShown)
        assertFalse(a.isFinishing)
    }

    @Test
    fun configWithoutTermsShowsFeed() {
        val c = start()
        val a = c.get()
        // A plain "{}" config has no terms, so once the loader hides the feed is visible with no
        // preloader or retry.
        until { !a.shown(R.id.loader) }
        assertFalse(a.shown(R.id.preloader) || a.shown(R.id.retry) || a.feed.isHidden)
        assertEquals("v1", a.feed.contentViewModel.videos.value!![0].id)
        var n = hits("/kk.list") // the start's list loads go on after the loader hides: wait until they stop
        // Polls every 500 ms until the count of list requests stays the same over one interval.
        until { Thread.sleep(500); val last = n; n = hits("/kk.list"); last == n }
        // Stopping and restarting the activity then triggers no new list request.
        c.stop().start()
        Thread.sleep(300)
        assertEquals(n, hits("/kk.list"))
    }

    @Test
    fun stateEventsFollowConfig() {
        val vm = AppStateViewModel(app)
        // Empty config gives ShowSplashEvent, "{}" gives HideSplashEvent, and a termsUrl gives
        // UrlEvent; each refresh waits for its event before the next.
        for ((c, e) in listOf("" to ShowSplashEvent::class, "{}" to HideSplashEvent::class, """{"termsUrl":"$base/t"}""" to UrlEvent::class)) {
            config = c
            vm.refresh()
            until { e.isInstance(vm.events.value) }
        }
        assertEquals("$base/t", vm.currentUrl())
        // A successful playback update keeps the UrlEvent; a failed one replaces it with an
        // ErrorEvent carrying index 3.
        vm.updatePlayback(true, 3)
        assertTrue(vm.events.value is UrlEvent)
        vm.updatePlayback(false, 3)
        assertEquals(3, (vm.events.value as ErrorEvent).info().index)
    }

    @Test
    fun emptyConfigAndFeedShowRetry() {
        config = ""
        items = false
        val a = start().get()
        // Empty config and an empty list show retry and the no_videos toast while the loader stays
        // visible.
        until { a.shown(R.id.retry) && ShadowToast.getTextOfLatestToast() != null }
        assertTrue(a.shown(R.id.loader))
        assertEquals(a.getString(R.string.no_videos), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun termsOpenUrlAndContinue() {
        config = """{"termsUrl":"$base/terms"}"""
        val a = start().get()
        // Waits for the terms fragment to be visible and for videos to be loaded, so the clicks
        // below act on a settled screen.
        until { a.terms?.isVisible == true && a.feed.contentViewModel.videos.value != null }
        val v = a.terms!!.requireView()
        // The agreement row opens the terms URL in a VIEW intent.
        v.findViewById<View>(R.id.layout_agreement).performClick()
        val i = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "$base/terms", i.action to i.dataString)
        // Continue clears the video list at once, a new load refills it, and the terms fragment is
        // hidden.
        v.findViewById<View>(R.id.be_continue).performClick()
        assertEquals(emptyList<Any>(), a.feed.contentViewModel.videos.value)
        until { a.feed.contentViewModel.videos.value!!.isNotEmpty() }
        assertFalse(a.terms?.isVisible == true)
    }

    @Test
    fun errorDialogDismissedByDeepLinkAndDestroy() {
        config = """{"termsUrl":"$base/terms"}"""
        val c = start()
        val a = c.get()
        // Waits until playback is requested under the terms config, so the error below has a
        // player to pause.
        until { a.terms != null && a.player?.playWhenReady == true }
        // Reporting failure at index 0 shows a dialog with the video_error text.
        a.feed.updatePlayerState(false, 0)
        val d = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(a.getString(R.string.video_error), shadowOf(d).message)
        // -1 is DialogInterface.BUTTON_POSITIVE; it opens the terms URL.
        d.getButton(-1).performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals("$base/terms", shadowOf(a).nextStartedActivity.dataString)
        c.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("dentro://open")))
        assertFalse(d.isShowing || a.player!!.playWhenReady)
        // A second error dialog is dismissed when the activity is destroyed.
        a.feed.updatePlayerState(false, 0)
        c.destroy()
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun connectivityTogglesNoInternetView() {
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // With no active network, no_internet is shown at startup.
        cm.setActiveNetworkInfo(null)
        val a = start().get()
        assertTrue(a.shown(R.id.no_internet))
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(CONNECTED, 1, 0, true, true))
        // The registered callbacks are invoked by hand after the active network changes;
        // onAvailable hides the view and onLost shows it again.
        cm.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        assertFalse(a.shown(R.id.no_internet))
        cm.setActiveNetworkInfo(null)
        cm.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        assertTrue(a.shown(R.id.no_internet))
    }

    @Test
    fun expiredSessionRestarts() {
        // Expiry is in Unix seconds, one second in the past, so start-up finishes the activity and
        // starts a new MainActivity.
        app.expiry = System.currentTimeMillis() / 1000 - 1
        val a = start().get()
        assertTrue(a.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun complaintSendsReasonForCurrentItem() {
        val a = start().get()
        until { a.feed.contentViewModel.videos.value != null }
        a.feed.requireView().findViewById<View>(R.id.complaint).performClick()
        // The complaint activity is built from the intent the feed started.
        val c = Robolectric.buildActivity(ComplaintActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val list = c.findViewById<ListView>(android.R.id.list)
        assertEquals(5, list.adapter.count)
        // Picking the first of the five reasons finishes the activity and sends claim.spam with
        // the current item's video URL as its value.
        list.performItemClick(null, 0, 0)
        assertTrue(c.isFinishing)
        until { urls.any { it.queryParameter("key") == "claim.spam" && it.queryParameter("value") == "$base/v1.mp4" } }
    }
}
