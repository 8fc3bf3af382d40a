/*
 * Has no methods; it only marks implementing types as this type.
 */
package app.metrics;

public interface Storage {
}
