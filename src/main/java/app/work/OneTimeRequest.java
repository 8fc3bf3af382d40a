/*
 * A one-time work request built through its Builder: the builder collects id, spec and tags, and
 * createRequest hands them to the base class constructor.
 */
package app.work;

import androidx.work.ListenableWorker;

public final class OneTimeRequest extends BaseWorkRequest {
    OneTimeRequest(Builder builder) {
        super(builder.id, builder.workSpec, builder.tags);
    }

    public static final class Builder extends BaseWorkRequest.Builder<Builder, OneTimeRequest> {
        public Builder(Class<? extends ListenableWorker> workerClass) {
            super(workerClass);
        }

        /**
         * Marks the builder's spec expedited and returns the builder for chaining.
         */
        public Builder setExpedited() {
            workSpec.expedited = true;
            return this;
        }

        @Override
        OneTimeRequest createRequest() {
            return new OneTimeRequest(this);
        }

        @Override
        Builder getThis() {
            return this;
        }
    }
}
