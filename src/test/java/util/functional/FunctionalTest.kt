/*
 * Unit tests for the Result, Pair, lazy and suppressed-exception helpers of util.functional.
 */
package util.functional

import java.io.IOException
import org.junit.Assert.*
import org.junit.Test

class FunctionalTest {
    @Test fun failureIsBoxedAndRethrownSuccessPasses() {
        val e = IOException()
        val f = ResultKt.failure(e)
        assertTrue(Result.isFailure(f))
        assertSame(e, assertThrows(IOException::class.java) { ResultKt.throwOnFailure(f) })
        val s = Result.boxValue("v")
        assertTrue(Result.isSuccess(s))
        ResultKt.throwOnFailure(s)
    }

    @Test fun pairEqualityAndHash() {
        assertEquals(Pair(1, null), Pair(1, null))
        assertNotEquals(Pair(1, null), Pair(1, 2))
        assertNotEquals(Pair(2, 2), Pair(1, 2))
        assertNotEquals(Pair(1, 2), kotlin.Pair(1, 2))
        // Both values fit 31 × hash(first) + hash(second), with null hashing to 0: 31 + 2 = 33 and
        // 31 + 0 = 31.
        assertEquals(33, Pair(1, 2).hashCode())
        assertEquals(31, Pair(1, null).hashCode())
    }

    @Test fun lazyRunsOnceAndRetriesAfterThrow() {
        var n = 0
        val l = LazyKt.lazy { if (++n == 1) throw IllegalStateException() else "v$n" }
        assertFalse(l.isInitialized)
        // The first run throws and leaves the value unset, so the next read runs the block again
        // with n = 2 and keeps "v2".
        assertThrows(IllegalStateException::class.java) { l.value }
        assertEquals("v2", l.value)
        assertEquals("v2", l.value)
        assertTrue(l.isInitialized)
    }

    @Test fun addSuppressedSkipsSelf() {
        val t = Exception()
        val s = Exception()
        // Adding a throwable to itself is skipped, so only s ends up suppressed.
        ExceptionsKt.addSuppressed(t, t)
        ExceptionsKt.addSuppressed(t, s)
        assertArrayEquals(arrayOf(s), t.suppressed)
    }
}
