/*
 * Builds and starts continuations for a two-argument suspend block that is called with a receiver.
 * createCoroutine returns an unstarted continuation. A SuspendLambda creates its own; any other
 * block gets an anonymous state machine whose first resumption invokes the block. wrapCompletion
 * wraps a completion in a pass-through continuation, and startCoroutine uses it to invoke the
 * block at once. Each wrapper is a RestrictedContinuation when the completion's context is exactly
 * Dispatchers2.EMPTY, and a ContinuationImpl otherwise.
 */
package unnamed;

public abstract class CoroutineUtilsKt {

    public static Continuation2 createCoroutine(final NetworkListener block, final Object receiver, Continuation2 completion) {
        // The completion goes through ContinuationIntrinsics.probe before any wrapping, so the
        // created coroutine completes into the probed continuation.
        Continuation2 probeCompletion = ContinuationIntrinsics.probe(completion);
        if (block instanceof SuspendLambda) {
            return ((SuspendLambda)block).create(receiver, probeCompletion);
        } else {
            Continuation3 context = probeCompletion.getContext();
            // The choice is by identity with the EMPTY singleton. Any other context object gets a
            // ContinuationImpl that carries that context.
            return (Continuation2)(context == Dispatchers2.EMPTY ? (Continuation2)(new RestrictedContinuation(probeCompletion) {
                public int label;

                @Override
                public Object invokeSuspend(Object result) {
                    // label tracks progress. At 0 it rethrows a failed result, then runs the
                    // block. At 1 it receives the block's final result and returns it unchanged.
                    // Any later resumption is an illegal-state error.
                    switch(this.label) {
                        case 0:
                            this.label = 1;
                            ResultFactory.throwOnFailure(result);
                            return ((NetworkListener) TypeCasts.asFunctionOfArity(block, 2)).invoke(receiver, this);
                        case 1:
                            this.label = 2;
                            ResultFactory.throwOnFailure(result);
                            return result;
                        default:
                            ErrorUtils.illegalState("This coroutine had already completed");
                            return null;
                    }
                }
            }) : (Continuation2)(new ContinuationImpl(probeCompletion, context) {
                public int label;

                @Override
                public Object invokeSuspend(Object result) {
                    // This is the same three-step label machine as the restricted variant, but it
                    // is built with the completion's own context.
                    switch(this.label) {
                        case 0:
                            this.label = 1;
                            ResultFactory.throwOnFailure(result);
                            return ((NetworkListener)TypeCasts.asFunctionOfArity(block, 2)).invoke(receiver, this);
                        case 1:
                            this.label = 2;
                            ResultFactory.throwOnFailure(result);
                            return result;
                        default:
                            ErrorUtils.illegalState("This coroutine had already completed");
                            return null;
                    }
                }
            }));
        }
    }

    /**
     * invokeSuspend returns the incoming result unchanged once throwOnFailure has rethrown any
     * failure, so the wrapper only forwards completion.
     */
    public static final Continuation2 wrapCompletion(Continuation2 continuation) {
        Continuation3 context = continuation.getContext();
        return (Continuation2)(context == Dispatchers2.EMPTY ? (Continuation2)(new RestrictedContinuation(continuation) {
            @Override
            public Object invokeSuspend(Object result) {
                ResultFactory.throwOnFailure(result);
                return result;
            }
        }) : (Continuation2)(new ContinuationImpl(continuation, context) {
            @Override
            public Object invokeSuspend(Object result) {
                ResultFactory.throwOnFailure(result);
                return result;
            }
        }));
    }

    /**
     * Only a ContinuationImpl can be intercepted. Any other continuation, or a null from
     * intercepted(), yields the original continuation.
     */
    public static Continuation2 getIntercepted(final Continuation2 continuation) {
        ContinuationImpl contImpl = continuation instanceof ContinuationImpl ? (ContinuationImpl)continuation : null;
        Continuation2 intercepted = contImpl != null ? contImpl.intercepted() : null;
        return intercepted == null ? continuation : intercepted;
    }

    /**
     * Unlike createCoroutine, the block runs immediately on the calling thread, and its return
     * value is passed back unchanged.
     */
    public static Object startCoroutine(NetworkListener block, Object receiver, Continuation2 completion) {
        Continuation2 wrappedCompletion = wrapCompletion(ContinuationIntrinsics.probe(completion));
        return ((NetworkListener)TypeCasts.asFunctionOfArity(block, 2)).invoke(receiver, wrappedCompletion);
    }
}
