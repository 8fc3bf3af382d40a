/*
 * Checks that the crash and event wrappers hand data to the metrica processors, and that a failure
 * on that path is logged rather than thrown. It runs under a plain Application. logged() requires
 * exactly one log entry for the tag and returns its throwable.
 */
package app.metrics

import android.app.Application
import android.os.Bundle
import com.yandex.metrica.rtm.client.ExceptionProcessor
import com.yandex.metrica.rtm.service.EventProcessor
import java.util.concurrent.RejectedExecutionException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MetricsTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val e = IllegalStateException()
    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).single().throwable

    @Test fun reportCrashHandsOverAndSwallowsFailure() {
        // This processor records each message and error it receives, which lets the handover be
        // checked.
        val p = ExceptionProcessor(ctx, null)
        CrashReporterImpl(p).reportCrash("m", e)
        assertEquals(listOf("m"), p.messages)
        assertEquals(listOf(e), p.errors)
        // A processor that throws must not let reportCrash fail; the error is logged under the
        // crash wrapper tag.
        CrashReporterImpl(object : ExceptionProcessor(ctx, null) {
            override fun onException(m: String?, t: Throwable?) = throw e
        }).reportCrash("m", e)
        assertSame(e, logged("[RtmCrashWrapper]"))
    }

    @Test fun reportDataRunsOnExecutorAndSwallowsFailure() {
        val jobs = mutableListOf<Runnable>()
        // The executor only queues jobs, so nothing is delivered until the queued job runs; this
        // shows reportData works through the executor.
        val p = EventProcessor(null, ctx, { jobs += it }, null)
        val b = Bundle()
        EventReporterImpl(p).reportData(b)
        assertTrue(p.bundles.isEmpty())
        jobs.single().run()
        assertSame(b, p.bundles.single())
        val r = RejectedExecutionException()
        // An executor that rejects the job makes reportData log the rejection under the service
        // wrapper tag instead of throwing.
        EventReporterImpl(EventProcessor(null, ctx, { throw r }, null)).reportData(b)
        assertSame(r, logged("[RtmServiceWrapper]"))
    }
}
