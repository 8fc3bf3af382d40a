package app

import android.os.Looper.getMainLooper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [done] holds, for at most about ten seconds. */
fun awaitMain(why: () -> String = { "timed out" }, done: () -> Boolean) {
    repeat(100) {
        shadowOf(getMainLooper()).idle()
        if (done()) return
        Thread.sleep(100)
    }
    fail(why())
}
