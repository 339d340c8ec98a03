/*
 * Iterator base whose next delegates to nextValue and which rejects remove.
 */
package unnamed;

abstract public class BaseIterator implements IteratorBase {
	@Override
	public final Object next() {
		return nextValue();
	}
	
	@Override
	public final void remove() {
		throw new UnsupportedOperationException();
	}
}
