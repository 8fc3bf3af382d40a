/*
 * Drives MainActivity's video feed against a MockWebServer that serves config, list pages, events
 * and a generated image. The dispatcher runs on the server's thread and records list cursors,
 * event key=value pairs, the latest config body and the time of the latest list reply. These sit
 * in thread-safe lists and volatile fields that the test thread polls. feed() opens the activity
 * and waits until the reload triggered by the config answer has settled, so every test starts from
 * a five-item first page. The tests cover paging, holder types, image loading, playback control,
 * like/dislike/share actions with their events, and the likes counter text.
 */
package app.feed

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.recyclerview.widget.RecyclerView
import app.awaitMain
import app.config.SettingsStorage
import app.content.ContentViewModel
import app.player.PlayerListener
import app.session.AppSession
import app.splash.BaseContentActivity
import app.splash.BaseVideoFragment
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.plyerabc.dentro.MainActivity
import com.plyerabc.dentro.R
import java.awt.image.BufferedImage
import java.awt.image.BufferedImage.TYPE_INT_RGB
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit.MILLISECONDS
import javax.imageio.ImageIO
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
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

@RunWith(RobolectricTestRunner::class)
class FeedTest {
    private val srv = MockWebServer()
    /**
     * The last query value of each list request, in arrival order; the last entry is the cursor of
     * the most recent page request.
     */
    private val lasts = CopyOnWriteArrayList<String>()
    /**
     * One "key=value" entry per event request.
     */
    private val ev = CopyOnWriteArrayList<String>()
    /**
     * Body of the latest config reply; it embeds nanoTime, so each reply differs and feed() can
     * tell that the stored config is this reply.
     */
    @Volatile private var open = ""
    /**
     * Wall-clock time of the latest list reply, used by feed() to judge that list loading has gone
     * quiet.
     */
    @Volatile private var at = 0L
    /**
     * Header delay for list replies; a non-zero value keeps a page request in flight long enough
     * to stop it.
     */
    @Volatile private var delay = 0L
    private val app get() = RuntimeEnvironment.getApplication() as AppSession

    /**
     * With video false the url is empty; v2 is built that way, and its position gives an
     * ImageItemViewHolder.
     */
    private fun item(id: String, likes: String, video: Boolean = true) =
        """{"id":"$id","url":"${if (video) srv.url("/$id.mp4") else ""}","imageUrl":"${srv.url("/pic.png")}","shareUrl":"http://s/$id","likes":"$likes"}"""

    @Before
    fun up() {
        srv.dispatcher = object : Dispatcher() {
            override fun dispatch(r: RecordedRequest): MockResponse {
                val u = r.requestUrl!!
                val q = u::queryParameter
                val m = MockResponse()
                when (u.encodedPath) {
                    "/kk.list" -> {
                        lasts += q("last")!!
                        at = System.currentTimeMillis()
                        // An empty cursor returns the first page of five items, v1 to v5; any
                        // other cursor returns the single item v6. A fully paged feed therefore
                        // holds six items.
                        val items = if (q("last") == "") listOf(item("v1", "1234567"), item("v2", "", false),
                            item("v3", "0405"), item("v4", "55"), item("v5", "123")) else listOf(item("v6", "1"))
                        m.setBody("""{"items":[${items.joinToString(",")}]}""").setHeadersDelay(delay, MILLISECONDS)
                    }
                    "/kk.open" -> m.setBody("""{"showLikes":true,"n":"${System.nanoTime()}"}""".also { open = it })
                    "/kk.event" -> m.setBody("ok").also { ev += q("key") + "=" + q("value") }
                    "/pic.png" -> m.setBody(Buffer().write(ByteArrayOutputStream().also {
                        // A 4x4 RGB PNG encoded in memory, served for every item's imageUrl.
                        ImageIO.write(BufferedImage(4, 4, TYPE_INT_RGB), "png", it) }.toByteArray()))
                    else -> m.setResponseCode(404)
                }
                return m
            }
        }
        // The fragment's default factory keeps the first test's Application in a static.
        AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // The app builds its request URLs from this property, so it must be set before
        // MainActivity is launched; the trailing slash is trimmed.
        System.setProperty("dentro.base.url", srv.url("/").toString().trimEnd('/'))
    }

    @After
    fun down() = srv.shutdown()

    private fun until(c: () -> Boolean) = awaitMain(done = c)

    private fun ad(f: BaseVideoFragment) = f.videoPager.adapter as VideoAdapter
    /**
     * The pager's first child, its internal RecyclerView, which owns the view holders.
     */
    private fun rv(f: BaseVideoFragment) = f.videoPager.getChildAt(0) as RecyclerView
    /**
     * Null when position i is not laid out.
     */
    private fun holder(f: BaseVideoFragment, i: Int = 0) = rv(f).findViewHolderForAdapterPosition(i)
    /**
     * Only video events, sorted, so assertions do not depend on the order in which asynchronous
     * requests arrive.
     */
    private fun video() = ev.filter { it.startsWith("video.") }.sorted()

    // The config answer reloads the feed; wait until that reload has landed.
    private fun feed(): BaseVideoFragment {
        val f = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            .supportFragmentManager.findFragmentById(R.id.video_fragment) as BaseVideoFragment
        // Waits for four things: a config reply was sent, the stored config equals it, the adapter
        // holds the five-item first page, and no list reply has come for 400 ms.
        until { open != "" && SettingsStorage(app).config == open && ad(f).itemCount == 5 && System.currentTimeMillis() - at > 400 }
        return f
    }

    @Test
    fun loadsAndPages() {
        // Before any feed is shown a fresh view model reports nothing loaded; after feed() another
        // fresh instance reports content, so this flag outlives a single view model.
        assertFalse(ContentViewModel(app).hasLoadedContent())
        val f = feed()
        val a = ad(f)
        assertEquals("v1", a.itemAt(0)!!.id)
        assertTrue(ContentViewModel(app).hasLoadedContent())
        // Moving to position 3 makes the feed request the next page, with cursor v5, the id of the
        // last item.
        f.videoPager.currentItem = 3
        until { a.itemCount == 6 }
        assertEquals("v5", lasts.last())
        val n = lasts.size
        // Delays the next list reply by 400 ms so stopLoading() runs while that request is in
        // flight. After 800 ms the adapter still holds six items, so the stopped load added
        // nothing.
        delay = 400
        f.contentViewModel.startLoading()
        until { lasts.size > n }
        f.contentViewModel.stopLoading()
        Thread.sleep(800)
        shadowOf(getMainLooper()).idle()
        assertEquals(6, a.itemCount)
        // clear() empties the adapter once the main looper has run.
        f.contentViewModel.clear()
        shadowOf(getMainLooper()).idle()
        assertEquals(0, a.itemCount)
    }

    @Test
    fun holders() {
        val f = feed()
        val a = ad(f)
        // Position 1 is v2, which has no video url, so its view type creates an
        // ImageItemViewHolder.
        assertTrue(a.createViewHolder(rv(f), a.getItemViewType(1)) is ImageItemViewHolder)
        assertTrue(holder(f) is VideoItemViewHolder)
        // itemAt returns null outside 0..4 for the five-item page.
        assertNull(a.itemAt(-1))
        assertNull(a.itemAt(5))
        // A second feed() in the same test gives a VideoViewHolder at position 0, where the first
        // one gave a VideoItemViewHolder.
        assertTrue(holder(feed()) is VideoViewHolder)
    }

    // The placeholder is 48x48; the served image, cropped by Glide, fills the view.
    @Test
    fun imageItemShowsServedImage() {
        val f = feed()
        f.videoPager.currentItem = 1
        // Waits until position 1's ImageView shows a bitmap exactly as large as the view.
        until {
            val v = holder(f, 1)?.itemView?.findViewById<ImageView>(R.id.image)
            (v?.drawable as? BitmapDrawable)?.bitmap?.let { it.width == v.width && it.height == v.height } == true
        }
    }

    @Test
    fun playback() {
        // The first feed() is discarded; the second gives position 0 as a VideoViewHolder, the
        // holder this test needs.
        feed()
        val f = feed()
        val h = holder(f) as VideoViewHolder
        val p = h.playerView.player!!
        f.pause()
        assertFalse(p.playWhenReady)
        f.play()
        assertTrue(p.playWhenReady)
        f.pause()
        // Clicking the item root while paused resumes playback.
        h.itemView.findViewById<View>(R.id.root_view).performClick()
        assertTrue(p.playWhenReady)
        val act = f.requireActivity() as BaseContentActivity
        // Hiding the video fragment pauses the player and showing it resumes it, each once the
        // main looper has run.
        act.hideVideoFragment()
        shadowOf(getMainLooper()).idle()
        assertFalse(p.playWhenReady)
        act.showVideoFragment()
        shadowOf(getMainLooper()).idle()
        assertTrue(p.playWhenReady)
        h.itemView.findViewById<View>(R.id.btn_likes).performClick()
        val l = PlayerListener(h)
        fun vis(id: Int) = h.itemView.findViewById<View>(id).visibility
        l.onPlaybackStateChanged(Player.STATE_BUFFERING)
        assertEquals(View.VISIBLE, vis(R.id.progress))
        l.onPlaybackStateChanged(Player.STATE_READY)
        // READY is sent twice; the progress view stays invisible after the repeat.
        l.onPlaybackStateChanged(Player.STATE_READY)
        assertEquals(View.INVISIBLE, vis(R.id.progress))
        l.onIsPlayingChanged(true)
        assertEquals(View.INVISIBLE, vis(R.id.im_play))
        l.onIsPlayingChanged(false)
        assertEquals(View.VISIBLE, vis(R.id.im_play))
        // A playback error opens an alert dialog.
        l.onPlayerError(PlaybackException("x", null, PlaybackException.ERROR_CODE_IO_UNSPECIFIED))
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
        until { video().size >= 3 }
        // The extra wait lets late events arrive, so the exact-list check also proves no further
        // video event was sent.
        Thread.sleep(300)
        assertEquals(listOf("video.full=v1", "video.like=v1", "video.play=v1"), video())
    }

    @Test
    fun actions() {
        val f = feed()
        val h = holder(f) as VideoItemViewHolder
        val p = h.playerView.player!!
        fun click(id: Int) = h.itemView.findViewById<View>(id).performClick()
        click(R.id.btn_likes)
        // The first like click activates the button and marks the bound item as liked.
        assertTrue(h.itemView.findViewById<View>(R.id.btn_likes).isActivated && ad(f).itemAt(0)!!.isLiked)
        // The second click unlikes, and playback is still requested afterwards.
        click(R.id.btn_likes)
        assertTrue(p.playWhenReady)
        // Share pauses playback and starts a chooser whose wrapped intent carries the item's
        // shareUrl as text.
        click(R.id.btn_share)
        assertFalse(p.playWhenReady)
        val i = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, i.action)
        assertEquals("http://s/v1", i.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        click(R.id.btn_dislike)
        // Dislike moves the pager on to the next item.
        assertEquals(1, f.videoPager.currentItem)
        // The playing changes reported through this holder's listener add no event: exactly four
        // events arrive.
        PlayerListener(h).run { onIsPlayingChanged(true); onIsPlayingChanged(false) }
        until { video().size >= 4 }
        Thread.sleep(300)
        assertEquals(listOf("video.dislike=v1", "video.like=v1", "video.share=v1", "video.unlike=v1"), video())
    }

    @Test
    fun likesText() {
        for (f in listOf(feed(), feed())) {
            val a = ad(f)
            // Binds item i into a newly created holder of item 0's view type and reads the likes
            // label.
            fun text(i: Int) = a.createViewHolder(rv(f), a.getItemViewType(0)).also { a.bindViewHolder(it, i) }
                .itemView.findViewById<TextView>(R.id.tv_likes).text.toString()
            // "1234567" is shown as "1234K".
            assertEquals("1234K", text(0))
            val t = text(2)
            // For "0405" both zeros are shown as the same digit from 1 to 9.
            assertEquals("${t[0]}4${t[0]}5K", t)
            assertTrue(t[0] in '1'..'9')
            // "55" is shown as a number from 1982 to 9999 followed by one character; binding the
            // same item again gives the same text.
            assertTrue(text(3).dropLast(1).toInt() in 1982..9999)
            assertEquals(text(3), text(3))
            // "123" is shown as "123K".
            assertEquals("123K", text(4))
        }
    }
}
