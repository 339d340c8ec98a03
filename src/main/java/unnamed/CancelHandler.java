/*
 * Cancellation hook that receives the cause of a cancel; the nested class forwards that cause to a
 * caller-supplied one-argument function.
 */
package unnamed;

public interface CancelHandler extends DisposeHandle {
    void onCancel(Throwable cause);

    final class UserSuppliedCancelHandler implements CancelHandler {
        public final UnaryFunction callback;

        public UserSuppliedCancelHandler(UnaryFunction callback) {
            this.callback = callback;
        }

        @Override
        public void onCancel(Throwable cause) {
            this.callback.invoke(cause);
        }

        @Override
        public String toString() {
            // The debug label joins the callback's class name with this handler's hex address, so
            // two handlers wrapping the same callback type can still be told apart.
            return "CancelHandler.UserSupplied[" + DebugStrings.classSimpleName(this.callback) + "@" + DebugStrings.hexAddress(this) + "]";
        }
    }
}
