/*
 * Tests the intrinsics helpers startCoroutine and undispatchedRun. The suppression lets the test
 * reach the internal ScopeCoroutine of kotlinx.coroutines. start reports whatever reaches its
 * completion, and scope's parent continuation fails the test if it is ever resumed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.internal.ScopeCoroutine
import org.junit.Assert.*
import org.junit.Test

class CoroutineBuildersTest {
    private val e = IllegalStateException()

    private fun <T> start(block: suspend Unit.() -> T): kotlin.Result<T>? {
        var r: kotlin.Result<T>? = null
        startCoroutine(block, Unit, Continuation(EmptyCoroutineContext) { r = it })
        return r
    }

    private fun scope() = ScopeCoroutine(EmptyCoroutineContext, Continuation<Int>(EmptyCoroutineContext) { fail() })

    @Test fun startCoroutineResumesCompletionUnlessSuspended() {
        assertEquals(5, start { 5 }!!.getOrThrow())
        assertSame(e, start<Int> { throw e }!!.exceptionOrNull())
        // A block that suspends and is never resumed leaves the completion uncalled, so r stays
        // null.
        assertNull(start { suspendCoroutine<Int> {} })
    }

    @Test fun undispatchedRunCompletesOrRethrows() {
        val c = scope()
        assertEquals(7, c.undispatchedRun(Unit) { 7 })
        assertTrue(c.isCompleted)
        assertSame(e, assertThrows(IllegalStateException::class.java) { scope().undispatchedRun(Unit) { throw e } })
    }
}
