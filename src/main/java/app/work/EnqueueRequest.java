/*
 * Holds a batch of work requests, keeping the list passed in.
 */
package app.work;

import java.util.List;

public final class EnqueueRequest {
    public final List<? extends BaseWorkRequest> requests;

    public EnqueueRequest(List<? extends BaseWorkRequest> requests) {
        this.requests = requests;
    }
}
