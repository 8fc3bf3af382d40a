/*
 * Attaches one throwable to another as suppressed after null checks. It skips the case where both
 * are the same object, which Throwable.addSuppressed rejects with an IllegalArgumentException.
 */
package util.functional;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

class ExceptionsKt {
    public static void addSuppressed(@NonNull Throwable target, @NonNull Throwable exception) {
        Intrinsics.checkNotNullParameter(target, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (target != exception) {
            target.addSuppressed(exception);
        }
    }
}
