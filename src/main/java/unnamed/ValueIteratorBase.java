/*
 * Implements next by delegating to nextValue and rejects remove with
 * UnsupportedOperationException.
 */
package unnamed;

public abstract class ValueIteratorBase implements ValueIterator {
    @Override
    public final Object next() {
        return nextValue();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
