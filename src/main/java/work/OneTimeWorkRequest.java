/*
 * Concrete work request built from the id, WorkSpec and tags gathered by its Builder.
 */
package work;

import java.util.LinkedHashSet;
import java.util.UUID;

import workspec.WorkSpec;

public final class OneTimeWorkRequest extends WorkRequest {
    public OneTimeWorkRequest(UUID id, WorkSpec spec, LinkedHashSet tags) {
        super(id, spec, tags);
    }

    public static final class Builder extends WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> {

        @Override
        public final OneTimeWorkRequest build() {
            // Each build call creates a new request from the builder's current id, spec and tags.
            return new OneTimeWorkRequest(getId(), getWorkSpec(), getTags());
        }

        /**
         * Lets the chained setters in WorkRequest.Builder return this concrete builder type.
         */
        @Override
        public final Builder getSelf() {
            return this;
        }

        // Always fails: a worker class is required.
        public Builder() {
            super(null);
            throw null;
        }

        public Builder(Class workerClass) {
            super(workerClass);
        }
    }
}
