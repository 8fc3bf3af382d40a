/*
 * Checks WakeLockTags.createTag: the tag is a decimal long with the process id in the high 32 bits
 * and the wake lock's identity hash in the low 32. With pid 3 the value shifted right by 32 gives
 * 3. A null or empty suffix gives the same tag, and a non-empty suffix is appended as is.
 */
package app.wakelock

import android.app.Application
import android.content.Context
import android.os.PowerManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WakeLockTagsTest {
    @Test fun createTag() {
        ShadowProcess.setPid(3)
        val pm = RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE) as PowerManager
        val wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "t")
        val id = WakeLockTags.createTag(wl, null)
        assertEquals(3L, id.toLong() ushr 32)
        assertEquals(System.identityHashCode(wl).toLong(), id.toLong() and 0xffffffffL)
        assertEquals(id, WakeLockTags.createTag(wl, ""))
        assertEquals(id + "x", WakeLockTags.createTag(wl, "x"))
    }
}
