/*
 * Immutable two-value holder with value equality. equals compares both components null-safely
 * through Intrinsics.areEqual. component1 and component2 return the same fields as the getters,
 * for destructuring.
 */
package util.functional;

import java.io.Serializable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

/*
    Holds pair of values.
 */
public final class Pair<A, B> implements Serializable {
    private final A first;
    private final B second;

    public Pair(A value1, B value2) {
        first = value1;
        second = value2;
    }

    public final A getFirst() {
        return first;
    }

    public final B getSecond() {
        return second;
    }

    public final A component1() {
        return first;
    }

    public final B component2() {
        return second;
    }

    public boolean equals(@Nullable Object other) {
        if (this ==  other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        final var pair = (Pair) other;
        if (!Intrinsics.areEqual(first, pair.first)) {
            return false;
        }
        if (!Intrinsics.areEqual(second, pair.second)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // A null component hashes as 0. Hashes 1 and 2 give 1 * 31 + 2 = 33, while the swapped
        // pair gives 2 * 31 + 1 = 63, so order matters.
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }

    @NonNull
    public String toString() {
        // A pair of "a" and "b" prints as "(a, b)".
        return "(" + first + ", " + second + ")";
    }
}
