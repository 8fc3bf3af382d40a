/*
 * Contract for handing a Bundle of event data to a reporter.
 */
package app.metrics;

import android.os.Bundle;

public interface EventReporter {
    void reportData(Bundle bundle);
}
