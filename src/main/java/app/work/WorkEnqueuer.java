/*
 * Enqueues a request under a given UUID and returns a ListenableFuture of Void.
 */
package app.work;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public interface WorkEnqueuer {
    ListenableFuture<Void> enqueue(Context context, UUID uuid, EnqueueRequest enqueueRequest);
}
