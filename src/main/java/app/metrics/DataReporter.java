/*
 * Marker interface declaring no methods; implementing it requires nothing.
 */
package app.metrics;

public interface DataReporter {
}
