/*
 * Builds the exception raised when a task is completed a second time, with a message telling how
 * it was already completed. Outcomes are checked in a fixed order: failure, then success, then
 * cancellation. A task holding an exception is therefore reported as a failure, and that exception
 * becomes the cause.
 */
package unnamed;

public final class DuplicateTaskCompletionException extends IllegalStateException {
    public DuplicateTaskCompletionException(String message, Throwable cause) {
        super(message, cause);
    }

    public static IllegalStateException createFromTask(CompletionTask task) {
        String outcome;
        // A task that is not yet complete gets a plain IllegalStateException with no cause instead
        // of this type.
        if (!task.isComplete()) {
            return new IllegalStateException("DuplicateTaskCompletionException can only be created from completed Task.");
        }
        Exception exception = task.getException();
        if (exception != null) {
            outcome = "failure";
        } else if (task.isSuccessful()) {
            String resultText = String.valueOf(task.getResult());
            // Example: a result of 42 gives "result 42", and the final message is "Complete with:
            // result 42". A null result prints as "result null".
            outcome = resultText.length() != 0 ? "result ".concat(resultText) : new String("result ");
        } else if (task.isCanceled()) {
            outcome = "cancellation";
        } else {
            outcome = "unknown issue";
        }
        String outcomeText = String.valueOf(outcome);
        return new DuplicateTaskCompletionException(outcomeText.length() != 0 ? "Complete with: ".concat(outcomeText) : new String("Complete with: "), exception);
    }
}
