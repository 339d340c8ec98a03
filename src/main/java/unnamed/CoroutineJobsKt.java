/*
 * Forwards each static call to the method of the same name on CoroutineJobs, passing every
 * argument through unchanged and returning any result as is, so callers of either class reach the
 * same code.
 */
package unnamed;

import java.util.concurrent.CancellationException;

// Static entry points that forward to CoroutineJobs
public abstract class CoroutineJobsKt {

  public static final ChildJob createJob(TaskJob $this$createJob) {
    return CoroutineJobs.createJob($this$createJob);
  }

  /**
   * The mask and marker arguments are handed on untouched; this class adds no default handling of
   * its own.
   */
  public static ChildJob createJob$default(TaskJob job, int mask, Object marker) {
    return CoroutineJobs.createJob$default(job, mask, marker);
  }

  public static final void cancelJob(JobContext $this$cancelJob, CancellationException cause) {
    CoroutineJobs.cancelJob($this$cancelJob, cause);
  }

  /**
   * As with createJob$default, mask and marker pass straight through.
   */
  public static void cancelJob$default(JobContext $this$cancelJob, CancellationException cause, int mask, Object marker) {
    CoroutineJobs.cancelJob$default($this$cancelJob, cause, mask, marker);
  }

  public static final DisposeHandle bindDisposable(TaskJob $this$bindDisposable, DisposeHandle disposable) {
    return CoroutineJobs.bindDisposable($this$bindDisposable, disposable);
  }

  /**
   * Returns nothing and adds no check here; any effect comes from CoroutineJobs.ensureActive.
   */
  public static final void ensureActive(JobContext $this$ensureActive) {
    CoroutineJobs.ensureActive($this$ensureActive);
  }

  public static final void cancelScope(TaskJob $this$cancelScope) {
    CoroutineJobs.cancelScope($this$cancelScope);
  }

  /**
   * isTimeoutsChecking and onProduct reach CoroutineJobs in the same order they arrive here.
   */
  public static final DisposeHandle bindDisposableWithFlag(TaskJob $this$bindDisposableWithFlag, boolean isTimeoutsChecking, CompletionListener onProduct) {
    return CoroutineJobs.bindDisposableWithFlag($this$bindDisposableWithFlag, isTimeoutsChecking, onProduct);
  }

  public static DisposeHandle bindDisposableWithFlag$default(TaskJob job, boolean isTimeoutsChecking, CompletionListener onProduct, int mask, Object marker) {
    return CoroutineJobs.bindDisposableWithFlag$default(job, isTimeoutsChecking, onProduct, mask, marker);
  }
}
