/*
 * Robolectric tests checking two things. A coroutine launched on mainDispatcher does not run
 * inline but runs on the main looper once that looper is idled. A handler from createHandler on
 * the main looper marks its messages asynchronous exactly when asked to.
 */
package handler

import android.app.Application
import android.os.Looper
import android.os.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainDispatcherTest {
    private val main = Looper.getMainLooper()

    @Test fun mainDispatcherRunsOnMainLooper() {
        var ran: Looper? = null
        CoroutineScope(mainDispatcher!!).launch { ran = Looper.myLooper() }
        // Still null here, because launch only posted the block to the main looper.
        assertNull(ran)
        shadowOf(main).idle()
        assertSame(main, ran)
    }

    @Test fun createHandlerAsync() {
        fun posted(async: Boolean) = Message.obtain(main.createHandler(async)).also { it.sendToTarget() }.isAsynchronous
        assertTrue(posted(true))
        assertFalse(posted(false))
    }
}
