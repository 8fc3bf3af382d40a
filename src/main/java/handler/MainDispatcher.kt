@file:Suppress("INVISIBLE_REFERENCE")

package handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.android.HandlerDispatcher

/** Dispatcher bound to the main looper, or null if it could not be created. */
@JvmField
val mainDispatcher: HandlerDispatcher? = runCatching {
    // If handler creation throws, this stays null instead of failing; callers must handle null.
    HandlerContext(Looper.getMainLooper().createHandler(true))
}.getOrNull()

@Volatile
private var choreographer: Choreographer? = null

/**
 * Creates a handler for this looper. When [async] is set, uses the async factory on API 28+
 * or the hidden async constructor, falling back to a plain handler if that is missing.
 */
fun Looper.createHandler(async: Boolean): Handler {
    return if (async) {
        // Async handlers post messages that sync barriers do not hold back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, this) as Handler
        else {
            val constructor = try {
                Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
            } catch (e: NoSuchMethodException) {
                // Without the hidden constructor the handler is plain synchronous.
                return Handler(this)
            }
            // Arguments are looper, no callback, async true.
            constructor.newInstance(this, null, true)
        }
    } else Handler(this)
}
