/*
 * Models an operation's state as one of three subclasses. SUCCESS and IN_PROGRESS are shared
 * constants, while a Failure is created for each error to carry its cause. Each toString gives a
 * readable state name.
 */
package unnamed;

public interface ResultState {

    State.Success SUCCESS = new State.Success();
    State.InProgress IN_PROGRESS = new State.InProgress();

    abstract class State {
        public static final class InProgress extends State{
            @Override public String toString() {
                return "IN_PROGRESS";
            }
        }

        public static final class Success extends State{
            @Override public String toString() {
                return "SUCCESS";
            }
        }
        public static final class Failure extends State{

            public final Throwable cause;

            public Failure(Throwable cause) {
                this.cause = cause;
            }

            @Override public String toString() {
                // getMessage may return null, which prints as "FAILURE (null)".
                return "FAILURE (" + cause.getMessage() + ")";
            }
        }
    }
}
