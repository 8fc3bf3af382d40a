/*
 * Base for backend tests: each test gets a MockWebServer that records every request and answers
 * from answers by path. up() points dentro.base.url at that server before the lazy app is first
 * used. sent() and await() then let subclasses wait for and count event requests.
 */
package app.network

import app.awaitMain
import app.session.AppSession
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** AppSession is created lazily (test classes say @LazyApplication), after dentro.base.url points here. */
@RunWith(RobolectricTestRunner::class)
abstract class BackendCase {
    val server = MockWebServer()
    val reqs = CopyOnWriteArrayList<RecordedRequest>()
    val answers = HashMap<String, MockResponse>()
    /**
     * Lazy, so the application is only created after up() has set the base URL.
     */
    val app by lazy { RuntimeEnvironment.getApplication() as AppSession }

    @Before fun up() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                reqs += request
                // Unmapped paths get a 200 reply with body "ok".
                return answers[request.requestUrl!!.encodedPath] ?: MockResponse().setBody("ok")
            }
        }
        System.setProperty("dentro.base.url", server.url("/").toString().trimEnd('/'))
    }

    @After fun down() = server.shutdown()

    fun q(r: RecordedRequest, name: String) = r.requestUrl!!.queryParameter(name)

    fun sent(key: String, value: String = ".*") = reqs.count {
        // Counts /kk.event requests with this key whose value fully matches the regex; the default
        // ".*" accepts any value, including an empty one.
        it.requestUrl!!.encodedPath == "/kk.event" && q(it, "key") == key && Regex(value).matches(q(it, "value")!!)
    }

    /**
     * Failure message lists every request path received, to show how far the app got.
     */
    fun await(done: () -> Boolean) = awaitMain({ "timed out " + reqs.map { it.path } }, done)
}
