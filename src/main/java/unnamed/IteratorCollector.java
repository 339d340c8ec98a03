/*
 * Emits values one at a time through emit and whole iterators through emitAll. emitAllFrom hands
 * over the sequence's iterator and passes the suspension marker through when emitAll suspends; any
 * other result becomes Unit.INSTANCE.
 */
package unnamed;

import java.util.Iterator;

public abstract class IteratorCollector {
    public abstract Object emit(Object arg1, Continuation arg2);

    public final Object emitAllFrom(ItemSequence sequence, Continuation continuation0) {
        Object object0 = this.emitAll(sequence.iterator(), continuation0);
        return object0 == CoroutineMarkers.getSuspended() ? object0 : Unit.INSTANCE;
    }

    public abstract Object emitAll(Iterator arg1, Continuation arg2);
}
