/*
 * Declares no members, so it serves only as a type marker.
 */
package app.metrics;

public interface DefaultValues {
}
