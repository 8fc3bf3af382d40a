/*
 * Computes a value once, on the first getValue, using double-checked locking on a chosen lock. A
 * sentinel marks the value as not yet computed.
 */
package util.functional;

import java.io.Serializable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/*
   Implements blocking lock while initialising lazy values.
 */
final class SynchronizedLazyImpl<T> implements Lazy<T>, Serializable {
    private Function0<? extends T> initializer;
    /**
     * volatile lets the unlocked first read in getValue see a value stored by another thread.
     */
    private volatile Object value;
    private final Object lock;

    public SynchronizedLazyImpl(@NonNull Function0<? extends T> init, @Nullable Object locker) {
        this.initializer = init;
        this.value = UNINITIALIZED_VALUE.INSTANCE;
        // With no lock given, the instance locks on itself.
        this.lock = locker != null ? locker : this;
    }

    public SynchronizedLazyImpl(Function0 initializer, Object lock, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // When bit 2 of mask is set, the lock argument is ignored and null is passed instead.
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    public boolean isInitialized() {
        return value != UNINITIALIZED_VALUE.INSTANCE;
    }

    public T getValue() {
        Object value = this.value;
        if (value != UNINITIALIZED_VALUE.INSTANCE) {
            return (T) value;
        }
        synchronized (lock) {
            // The value is read again under the lock, so a thread that waited does not run the
            // initializer a second time.
            value = this.value;
            if (value == UNINITIALIZED_VALUE.INSTANCE) {
                Function0<? extends T> initializerFunction = this.initializer;
                Intrinsics.checkNotNull(initializerFunction);
                value = initializerFunction.invoke();
                this.value = value;
                // The initializer is dropped after use to release what it captures. If invoke
                // throws, the value stays the sentinel and the initializer is kept, so the next
                // call retries.
                this.initializer = null;
            }
        }
        return (T) value;
    }

    @NonNull
    public String toString() {
        // isInitialized is checked first, so printing never triggers the computation.
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
