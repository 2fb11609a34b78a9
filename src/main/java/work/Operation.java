/*
 * Defines the states an operation can report: success, in progress, or failure with a throwable.
 * Shared SUCCESS and IN_PROGRESS instances are declared here.
 */
package work;

public interface Operation {
    /**
     * The int passed to the Success constructor is ignored.
     */
    State.Success SUCCESS = new State.Success(0);
    State.InProgress IN_PROGRESS = new State.InProgress();

    public static abstract class State {
        public static final class Failure extends State {
            private final Throwable throwable;

            public Failure(Throwable throwable) {
                this.throwable = throwable;
            }

            public final Throwable getThrowable() {
                return this.throwable;
            }

            @Override
            public final String toString() {
                // The text comes from the throwable's message: "boom" gives "FAILURE (boom)", and
                // a null message gives "FAILURE (null)".
                StringBuilder sb = new StringBuilder("FAILURE (");
                sb.append(this.throwable.getMessage());
                sb.append(")");
                return sb.toString();
            }
        }

        public static final class InProgress extends State {
            @Override
            public final String toString() {
                return "IN_PROGRESS";
            }
        }

        public static final class Success extends State {
            private Success() {
            }

            @Override
            public final String toString() {
                return "SUCCESS";
            }

            Success(int unused) {
                this();
            }
        }
    }
}
