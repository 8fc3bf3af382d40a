/*
 * An empty interface: a type tag with nothing to implement.
 */
package app.metrics;

public interface ServiceSource {
}
