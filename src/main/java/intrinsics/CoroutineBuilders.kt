@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE")

package intrinsics

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.unboxState

import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Runs [block] right away in the current thread with the completion's thread context installed,
 * then resumes [completion] with its result or failure unless the block suspended.
 */
@Suppress("UNCHECKED_CAST")
fun <R, T> startCoroutine(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
    // Debug probes may wrap the completion; every resume goes to the returned one.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // Context elements stay installed for the block's synchronous part; finally restores them
        // on return, throw or suspension.
        val oldValue = updateThreadContext(context, null)
        try {
            (block as (R, Continuation<T>) -> Any?).invoke(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw reaches the completion as a failure instead of the caller.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // A suspended block resumes the completion itself later; resuming here would resume twice.
    if (value === COROUTINE_SUSPENDED) {
        return
    }
    actualCompletion.resumeWith(Result.success(value as T))
}

/**
 * Runs [block] in the current thread and completes this coroutine with its outcome.
 * Returns [COROUTINE_SUSPENDED] when the block suspended or children are still running.
 */
@Suppress("UNCHECKED_CAST")
fun <T, R> ScopeCoroutine<in T>.undispatchedRun(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        (block as (R, Continuation<T>) -> Any?).invoke(receiver, this)
    } catch (e: Throwable) {
        // A thrown exception takes the same completion path as a returned value.
        CompletedExceptionally(e)
    }
    if (result !== COROUTINE_SUSPENDED) {
        val state = makeCompletingOnce(result)
        // Children still running: the coroutine completes later, so the caller sees a suspension.
        if (state !== COMPLETING_WAITING_CHILDREN) {
            if (state is CompletedExceptionally) {
                // The block finished without suspending, so its failure is rethrown directly to
                // the caller.
                throw state.cause
            }
            return state.unboxState()
        }
    }
    return COROUTINE_SUSPENDED
}
