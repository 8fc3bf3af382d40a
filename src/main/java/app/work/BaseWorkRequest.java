/*
 * Base for work requests that carry an id, a WorkSpec and a tag set. Requests come from the
 * generic Builder, whose subclasses supply getThis for fluent chaining and createRequest to turn
 * the builder's current state into a request. Setters write straight into the builder's spec.
 * build checks expedited work, then gives the builder a fresh UUID and a new WorkSpec made from
 * the old one. The tag set is kept as it is.
 */
package app.work;

import android.os.Build;

import androidx.work.ListenableWorker;
import androidx.work.Data;

import app.work.spec.WorkSpec;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public abstract class BaseWorkRequest {

    private UUID id;
    private WorkSpec workSpec;
    private Set<String> tags;

    protected BaseWorkRequest(UUID id, WorkSpec workSpec, Set<String> tags) {
        this.id = id;
        this.workSpec = workSpec;
        this.tags = tags;
    }

    public String getId() {
        return this.id.toString();
    }

    public Set<String> getTags() {
        return this.tags;
    }

    public WorkSpec getWorkSpec() {
        return this.workSpec;
    }

    public static abstract class Builder<B extends Builder<?, ?>, W extends BaseWorkRequest> {
        boolean backoffCriteriaSet;
        UUID id;
        WorkSpec workSpec;
        Class<? extends ListenableWorker> workerClass;
        Set<String> tags = new HashSet<>();

        abstract W createRequest();

        abstract B getThis();

        /**
         * The worker's class name is used both as the spec's worker class and as a default tag,
         * and the spec id is the string form of the builder's UUID.
         */
        Builder(Class<? extends ListenableWorker> workerClass) {
            UUID randomUUID = UUID.randomUUID();
            this.id = randomUUID;
            this.workerClass = workerClass;
            this.workSpec = new WorkSpec(randomUUID.toString(), workerClass.getName());
            addTag(workerClass.getName());
        }

        public final B setConstraints(Constraints constraints) {
            this.workSpec.constraints = constraints;
            return getThis();
        }

        public B setInitialDelay(long duration, TimeUnit timeUnit) {
            this.workSpec.initialDelay = timeUnit.toMillis(duration);
            // TimeUnit.toMillis saturates instead of wrapping, so Long.MAX_VALUE days becomes
            // Long.MAX_VALUE ms and is rejected here, while one hour (3,600,000 ms) passes because
            // now plus the delay still fits in a long.
            if (Long.MAX_VALUE - System.currentTimeMillis() > this.workSpec.initialDelay) {
                return getThis();
            }
            throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
        }

        public final B setInputData(Data inputData) {
            this.workSpec.input = inputData;
            return getThis();
        }

        public final B addTag(String tag) {
            this.tags.add(tag);
            return getThis();
        }

        public final W build() {
            // The request is created before the id and spec are replaced below, so it gets the
            // values the caller configured.
            W request = createRequest();
            Constraints constraints = this.workSpec.constraints;
            // Content URI triggers count only from API 24 (N) and battery-not-low only from API 23
            // (M). Charging and device-idle requirements count on every version.
            boolean unsupportedConstraints = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && constraints.hasContentUriTriggers()) || constraints.requiresCharging() || constraints.requiresDeviceIdle() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && constraints.requiresBatteryNotLow());
            // Expedited work is checked for those constraints first, then for a positive initial
            // delay; a zero delay is allowed.
            if (workSpec.expedited) {
                if (unsupportedConstraints) {
                    throw new IllegalArgumentException("Expedited jobs only support network and storage constraints");
                } else if (workSpec.initialDelay > 0) {
                    throw new IllegalArgumentException("Expedited jobs cannot be delayed");
                }
            }
            // The next build from this builder gets a fresh id and its own copy of the spec.
            UUID randomUUID = UUID.randomUUID();
            this.id = randomUUID;
            // The tag set is not replaced, so the next build starts with every tag added so far.
            this.workSpec = new WorkSpec(this.workSpec);
            this.workSpec.id = randomUUID.toString();
            return request;
        }
    }
}
