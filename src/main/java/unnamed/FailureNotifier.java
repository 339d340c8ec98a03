package unnamed;

/** Task that notifies a given callback of a failure */
public final class FailureNotifier implements Runnable {

  public final BackgroundTask.Callback callback;
  public final Exception error;

  public FailureNotifier(BackgroundTask.Callback callback, Exception error) {
    this.callback = callback;
    this.error = error;
  }

  @Override
  public final void run() {
    // The callback and error are fixed at construction, so the failure can be delivered later on
    // whatever thread runs this task.
    BackgroundTask.deliverError(callback, error);
  }
}
