package unnamed;

public abstract class CoroutineRunner {

  /**
   * Runs the block in a scope coroutine created for the continuation. If the block suspends,
   * the suspension of the continuation is reported.
   */
  public static final Object runScoped(SuspendBlock block, CoroutineContinuation continuation) {
    ScopeCoroutine coroutine = new ScopeCoroutine(continuation.getContext(), continuation);
    // Runs in the caller's frame first; the result is the block's value or the suspended marker,
    // which is compared by identity below.
    Object result = CoroutineStarter.startUndispatchedOrReturn(coroutine, coroutine, block);
    if (result == CoroutineIntrinsics.suspendedMarker()) {
      CoroutineProbes.probeSuspended(continuation);
    }
    return result;
  }
}
