/*
 * Exception describing how an already completed task ended, built through fromTask.
 */
package unnamed;

public final class TaskCompletionException extends IllegalStateException {
  public TaskCompletionException(String message,Throwable throwable) {
      super(message, throwable);
  }

public static IllegalStateException fromTask(Task2 fetchStreamUrlTask) {
  // An incomplete task yields a plain IllegalStateException, not this type.
  if(!fetchStreamUrlTask.isComplete()) {
      return new IllegalStateException("DuplicateTaskCompletionException can only be created from completed Task.");
  }else {
      String str;
      final Exception fetchStreamUrlException = fetchStreamUrlTask.getException();
      // A stored exception takes precedence over the other checks and becomes the cause, which is
      // null otherwise. A successful task with result 5 gives "Complete with: result 5".
      if (fetchStreamUrlException != null) {
          str = "failure";
      } else {
          if (fetchStreamUrlTask.isSuccessful()) {
              str = "result " + fetchStreamUrlTask.getResult();
          } else if (fetchStreamUrlTask.isCanceled()) {
              str = "cancellation";
          } else {
              str = "unknown issue";
          }
      }
      return new TaskCompletionException("Complete with: " + str, fetchStreamUrlException);
  }
}
}
