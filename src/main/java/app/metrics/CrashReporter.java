/*
 * Contract for handing a crash message and its throwable to a reporter.
 */
package app.metrics;

public interface CrashReporter {
    void reportCrash(String message, Throwable error);
}
