/*
 * Contract for a source read through receive, which takes a Continuation2, plus peek, cancel with
 * a cause, and iteration.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface SuspendingSource {
    Object receive(Continuation2 continuation);

    Object peek();

    void cancel( CancellationException cause);

    SourceIterator iterator();
}
