/*
 * Checks the start-up config flow: fetching from /kk.open on the shared mock server, saving the
 * JSON, applying its flags to the app session, and falling back to the stored copy when the fetch
 * fails. start() builds a ConfigFetcher and a ConfigApplier over one SettingsStorage, so what the
 * fetcher saves is what the applier reads. It then waits for the first callback before returning
 * what was collected.
 */
package app.config

import android.content.Context
import android.content.ContextWrapper
import android.os.Looper.getMainLooper
import app.network.BackendCase
import app.session.AppSession
import model.ConfigData
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@LazyApplication(LazyApplication.LazyLoad.ON)
class ConfigFetcherTest : BackendCase() {
    val first = """{"showLikes":false,"showDislikes":true,"showShare":true,"showAuthor":false,"termsUrl":"t","expiry":99}"""
    val update = """{"showLikes":true,"showShare":false}"""
    /**
     * Lazy so the storage, and through it the lazily created app, is only built after up() has
     * pointed dentro.base.url at the mock server.
     */
    val storage by lazy { SettingsStorage(app) }

    fun start(): List<ConfigData> {
        val got = ArrayList<ConfigData>()
        ConfigFetcher(app, storage, ConfigApplier(app, storage)).start { got += it }
        await { got.isNotEmpty() }
        // One more idle after the callback runs any main-thread work still queued, so the caller's
        // assertions see the applied values.
        shadowOf(getMainLooper()).idle()
        return got
    }

    @Test fun firstStartGathersReferrerThenFetchesSavesAndAppliesConfig() {
        answers["/kk.open"] = MockResponse().setBody(first)
        val got = start()
        assertEquals(1, got.size)
        assertEquals("t", got[0].termsUrl)
        assertEquals(first, storage.config)
        // Each flag in the first body lands on the session as sent, and expiry 99 is kept as a
        // Long.
        assertEquals(listOf(false, true, true, false, 99L),
            listOf(app.showLikes(), app.showDislikes(), app.showShare(), app.showAuthor(), app.expiry))
        // A first start records a referrer, empty in this environment; the later-start test shows
        // that with a stored config no referrer is written.
        assertEquals("", storage.prefs.getString("referrer", null))
        // Reads the session's private session field to confirm a session was opened during
        // start-up.
        assertNotNull(AppSession::class.java.getDeclaredField("session").apply { isAccessible = true }.get(app))
    }

    @Test fun laterStartAppliesUpdateOrFallsBackToStoredConfig() {
        storage.config = first
        answers["/kk.open"] = MockResponse().setBody(update)
        start()
        assertEquals(update, storage.config)
        assertEquals(listOf(true, false), listOf(app.showLikes(), app.showShare()))
        assertNull(storage.prefs.getString("referrer", null))
        // Two failure modes: an HTTP 500 reply, and a base URL on port 1 of localhost, where the
        // connection cannot be made.
        for (failure in listOf({ answers["/kk.open"] = MockResponse().setResponseCode(500) },
                { System.setProperty("dentro.base.url", "http://127.0.0.1:1") })) {
            failure()
            // showShare is forced on before each run, so finding it off afterwards proves the
            // stored update (showShare false) was reapplied.
            app.setShowShare(true)
            assertFalse(start()[0].isShowShare)
            assertFalse(app.showShare())
            assertEquals(update, storage.config)
        }
    }

    /**
     * The wrapped context throws from getApplicationContext, yet the referrer callback still
     * fires, with an empty referrer.
     */
    @Test fun referrerClientThatCannotStartStillCompletes() {
        var referrer: String? = null
        SharedData(object : ContextWrapper(app) {
            override fun getApplicationContext(): Context = throw IllegalStateException()
        }).start { _, r -> referrer = r }
        await { referrer != null }
        assertEquals("", referrer)
    }
}
