/*
 * Exercises the app's API client against the BackendCase server: the order and values of query
 * parameters, the signature, request headers, list parsing and the events sent over a session's
 * life. Every call carries the common parameters first, then its own, then sign last. The
 * signature is checked by re-signing the unsigned prefix with the companion's sign.
 */
package app.network

import android.app.Activity
import android.os.Looper.getMainLooper
import app.session.AppSession
import java.time.Duration
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@LazyApplication(LazyApplication.LazyLoad.ON)
class RemoteApiTest : BackendCase() {
    @Test fun callsCarryCommonParamsThenTheirOwnSignedWithAppHeaders() {
        answers["/kk.list"] = MockResponse().setBody("""{"items":[{"id":"7","url":"v.mp4","likes":"3"}]}""")
        val api = app.api
        // Three calls in sequence: an event, a session open and the page with cursor 5 and limit
        // 10.
        val page = runBlocking { api.sendEvent("k", "v"); api.openSession(); api.fetchPage("5", "10") }
        with(page.items.single()) { assertEquals(listOf("7", "v.mp4", "3"), listOf(id, url, likes)) }
        // Own parameters per path in their expected order; /kk.open has none.
        val own = mapOf("/kk.event" to mapOf("key" to "k", "value" to "v"), "/kk.open" to mapOf(),
            "/kk.list" to mapOf("last" to "5", "limit" to "10", "hash" to app.hash()))
        for ((path, params) in own) {
            // Takes the latest request for the path; for events it skips those the app sent itself
            // with other keys, while paths without a key pass through the default.
            val r = reqs.last { it.requestUrl!!.encodedPath == path && (q(it, "key") ?: "k") == "k" }
            assertEquals(listOf("kkid", "pkg", "click_id", "version", "format", "time") + params.keys + "sign", r.requestUrl!!.queryParameterNames.toList())
            assertEquals(listOf(app.kkId(), app.pkg(), app.clickId(), app.version(), app.format()) + params.values,
                (listOf("kkid", "pkg", "click_id", "version", "format") + params.keys).map { q(r, it) })
            // time is Unix seconds and must be within a minute of now.
            assertTrue(abs(q(r, "time")!!.toLong() - System.currentTimeMillis() / 1000) < 60)
            // The path splits at "&sign=" into the unsigned part and the signature.
            val (signed, sign) = r.path!!.split("&sign=")
            // Signing the unsigned part reproduces the sent path without its leading slash.
            assertEquals(r.path!!.substring(1), AppSession.companion.sign(signed))
            // Changing kkid yields a different signature, so the signature covers the parameters.
            assertNotEquals(sign, AppSession.companion.sign(signed.replace("kkid=", "kkid=1")).substringAfter("&sign="))
            assertEquals(app.userAgent(), r.getHeader("User-Agent"))
            assertEquals("keep-alive", r.getHeader("Connection"))
        }
    }

    @Test fun emptyOrInvalidListBodyFails() {
        for (body in listOf("", "oops")) {
            answers["/kk.list"] = MockResponse().setBody(body)
            // An empty or non-JSON body makes fetchPage throw rather than return an empty page.
            assertThrows(Exception::class.java) { runBlocking { app.api.fetchPage("", "10").items } }
        }
    }

    @Test fun emitterEventsReachKkEventWithKeyAndValue() {
        app.events.complaint("spam", "7")
        app.events.sessionTime(3.0)
        await { sent("claim.spam", "7") == 1 && sent("session.time", "3.0") == 1 }
    }

    @Test fun sessionEvents() {
        // App start sets kkId and sends session.open with an empty value.
        await { app.kkId().isNotEmpty() && sent("session.open", "") == 1 }
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // Three seconds on the main looper between resume and stop give a session.time value of
        // 3.0 followed by optional digits.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3))
        activity.pause().stop()
        await { sent("session.time", "3\\.0\\d*") == 1 }
        activity.start()
        // Starting the activity again sends session.return with value 1.
        await { sent("session.return", "1") == 1 }
        // A second onCreate sends another session.open but no second /kk.open request, and never
        // session.return 0.
        app.onCreate()
        await { sent("session.open") == 2 }
        assertEquals(0, sent("session.return", "0"))
        assertEquals(1, reqs.count { it.requestUrl!!.encodedPath == "/kk.open" })
    }
}
