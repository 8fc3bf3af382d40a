/*
 * Creates a lazy value whose initializer runs under a lock. Mask 2 drops the lock argument, so
 * each SynchronizedLazyImpl synchronizes on itself.
 */
package util.functional;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/*
   Provides lazy values.
 */
class LazyKt {
    public static <T> Lazy<T> lazy(@NonNull Function0<? extends T> initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        return new SynchronizedLazyImpl<>(initializer, null, 2, null);
    }
}
