/*
 * Builds failure results and rethrows them. failure wraps a throwable in Result.Failure.
 * throwOnFailure throws the wrapped exception unchanged and ignores any other value.
 */
package util.functional;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

/*
   Provides functions to work with results.
 */
public final class ResultKt {
    @NonNull
    public static Object failure(@NonNull Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    public static void throwOnFailure(@Nullable Object value) {
        if (value instanceof Result.Failure) {
            // T is inferred as RuntimeException, so checked exceptions pass through without a
            // throws clause. The return type only lets this line use throw, since sneakyThrow
            // never returns.
            throw ResultKt.<RuntimeException>sneakyThrow(((Result.Failure) value).exception);
        }
    }

    // Rethrows any throwable without declaring it as checked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
