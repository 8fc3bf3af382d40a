/*
 * Checks OneTimeRequest.Builder: each build() gets a fresh id that matches its WorkSpec, and the
 * worker class name becomes both the spec's class and a tag. The initial delay is stored in
 * milliseconds. Expedited requests reject constraints and delays, and an overflowing delay fails
 * as soon as it is set. CombineContinuationsWorker only serves as some ListenableWorker class.
 */
package app.work

import android.app.Application
import androidx.work.impl.workers.CombineContinuationsWorker
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OneTimeRequestTest {
    private val w = CombineContinuationsWorker::class.java
    private fun b() = OneTimeRequest.Builder(w)
    private fun fails(f: () -> Unit) = assertThrows(IllegalArgumentException::class.java, f)

    @Test fun buildsRequests() {
        // One builder built twice gives two requests with different ids.
        val b = b().setInitialDelay(2, TimeUnit.HOURS)
        val r = b.build()
        val r2 = b.build()
        assertEquals(r.id, r.workSpec.id)
        assertEquals(w.name, r.workSpec.workerClassName)
        assertTrue(w.name in r.tags)
        // Two hours is 2 × 3,600,000 = 7,200,000 ms.
        assertEquals(7_200_000L, r.workSpec.initialDelay)
        assertNotEquals(r.id, r2.id)
        assertEquals(r2.id, r2.workSpec.id)
    }

    @Test fun expeditedAndOverflowRules() {
        b().setExpedited().build()
        // Expedited with constraints fails, as does expedited with a one-second delay.
        fails { b().setExpedited().setConstraints(Constraints(false, true, false, false)).build() }
        fails { b().setExpedited().setInitialDelay(1, TimeUnit.SECONDS).build() }
        // Long.MAX_VALUE ms fails in setInitialDelay itself, before build() is reached.
        fails { b().setInitialDelay(Long.MAX_VALUE, TimeUnit.MILLISECONDS) }
    }
}
