/*
 * Static helpers that combine coroutine contexts and locate undispatched completions. mergeContext
 * folds only when hasSuspendContext finds a flagged element in either context, and mergeContexts
 * only when its second context has one. Otherwise both fall back to plain plus.
 * newCoroutineContext merges a scope's context with an extra one and appends the primary default
 * context when no interceptor is present. updateUndispatched runs only for a context holding
 * IdentityElement: it walks the completion's caller chain through findCompletion and stores the
 * context and old value on the UndispatchedCoroutine it finds.
 */
package unnamed;

public abstract class CoroutineContextKt {
    public static Continuation3 foldContextElement(
    		ObjectHolder ref, boolean fold, 
    		Continuation3 acc, 
            Continuation3.Element element) {
        return acc.plus(element);
    }

    public static Continuation3 plusElement(Continuation3 acc, Continuation3.Element element) {
        return acc.plus(element);
    }

    public static boolean isNoop(boolean result, Continuation3.Element element) {
        return result;
    }

    public static final Continuation3 mergeContext(Continuation3 left, 
    		Continuation3 right, boolean fold) {
        boolean leftThreadContextElements = hasSuspendContext(left);
        boolean rightThreadContextElements = hasSuspendContext(right);
        // Fast path: when neither side has a flagged element, the contexts combine by plain plus
        // and no folding is done.
        if (!leftThreadContextElements && !rightThreadContextElements) {
            return left.plus(right);
        } else {
        	// leftoverContext starts as the whole right context. ContextMergeFold receives it and
        	// the fold flag while left is folded into the empty context.
        	ObjectHolder leftoverContext = new ObjectHolder();
        	leftoverContext.value = right;
        	Dispatchers2 emptyContext = Dispatchers2.EMPTY;
            Continuation3 folded = (Continuation3)left.fold(emptyContext, new 
            		ContextMergeFold(leftoverContext, fold));
            // The leftover right context is folded again with LeftoverContextFold only when right
            // itself had flagged elements.
            if (rightThreadContextElements) {
                leftoverContext.value = ((Continuation3)leftoverContext
                		.value).fold(emptyContext, new LeftoverContextFold());
            }
            // The folded left side comes first, so elements from the leftover right context are
            // added on top of it.
            return folded.plus((Continuation3)leftoverContext.value);
        }
    }

    public static final String getCoroutineName(Continuation3 coroutineContext) { 
    	return null; 
    }

    public static final boolean hasSuspendContext(Continuation3 c) {
        // Folds every element into a Boolean, starting from FALSE with CombineBooleanFunction, and
        // unboxes the result.
        return (Boolean)c.fold(Boolean.FALSE, new CombineBooleanFunction());
    }

    public static final Continuation3 mergeContexts(Continuation3 base, 
            Continuation3 context) {
        // Only context is checked here, not base. When context has a flagged element, mergeContext
        // runs with fold set to false.
        boolean hasForEmptyContext = hasSuspendContext(context);
        if (!hasForEmptyContext) {
            return base.plus(context);
        } else {
            return mergeContext(base, context, false);
        }
    }

    public static final Continuation3 newCoroutineContext(CoroutineScope scope
    	, Continuation3 context) {
        Continuation3 combined = mergeContext(scope.getCoroutineContext(), 
        	context, true);

        // The primary default context is appended only if the result is not already that context
        // and has no INTERCEPTOR element, so an explicit interceptor is kept.
        if (combined != Defaults.getPrimaryContext() 
        		&& combined.get(CoroutineContextKey.INTERCEPTOR) == null) {
            return combined
            		.plus(Defaults.getPrimaryContext());
        } else {
            return combined;
        }
    }

    // walks the caller chain until an undispatched completion or a boundary is found
    public static final UndispatchedCoroutine findCompletion(Chainable frame) {
        do {
            if (frame instanceof ContinuationBoundary) {
                return null;
            }
            // copy() steps to the next frame. Because it runs before the first type check, the
            // starting frame itself is never returned, even when it is an UndispatchedCoroutine.
            frame = frame.copy();
            if (frame == null) {
                return null;
            }
        } while (!(frame instanceof UndispatchedCoroutine));

        return (UndispatchedCoroutine) frame;
    }

    public static final UndispatchedCoroutine updateUndispatched(
    		Continuation2 completion, 
            Continuation3 context, 
            Object oldValue) {
        if (!(completion instanceof Chainable)) {
            return null;
        }
        // Without IdentityElement in the context, nothing is searched or saved and null is
        // returned.
        if (context.get(IdentityElement.INSTANCE) != null) {
            UndispatchedCoroutine undispatchedCompletion 
                = findCompletion((Chainable) completion);

            if (undispatchedCompletion != null) {
                undispatchedCompletion.saveThreadContext(
                		context, oldValue);
            }
            return undispatchedCompletion;
        }
        return null;
    }
}
