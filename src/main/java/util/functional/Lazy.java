/*
 * Exposes a value and whether it has been initialized yet.
 */
package util.functional;

public interface Lazy<T> {
    T getValue();

    boolean isInitialized();
}
