/*
 * Represents a computation result as a plain Object. A failure is wrapped in Failure, and any
 * other value counts as success, null included. The static helpers inspect such objects with
 * instanceof, and boxValue returns the value unchanged, so a success carries no wrapper. Failure
 * compares and hashes by its exception.
 */
package util.functional;

import java.io.Serializable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/*
   Hold information about result of computing.
 */
public final class Result<T> implements Serializable {
    public final static Companion Companion = new Companion(null);

    public static boolean isSuccess(@Nullable Object value) {
        // null is not an instance of Failure, so a null result reports success.
        return !(value instanceof Failure);
    }

    public static boolean isFailure(@Nullable Object value) {
        return value instanceof Failure;
    }

    public static Throwable exceptionOrNull(@Nullable Object value) {
        return value instanceof Failure ? ((Failure) value).exception : null;
    }

    public static <T> Object boxValue(@Nullable T t) {
        return t;
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(@NonNull Throwable throwable) {
            Intrinsics.checkNotNullParameter(throwable, "exception");
            exception = throwable;
        }

        public boolean equals(@Nullable Object other) {
            return other instanceof Failure && Intrinsics.areEqual(exception, ((Failure) other).exception);
        }

        public int hashCode() {
            return exception.hashCode();
        }

        @NonNull
        public String toString() {
            return "Failure(" + exception + ")";
        }
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
