/*
 * Depth-first iterator over a tree. Each returned element is passed to the mapper, and a non-empty
 * child iterator it yields is entered at once, with the current iterator pushed onto parentStack.
 * When the current iterator runs dry, saved parents are popped until one still has elements, so
 * hasNext only needs to check current. Elements therefore come out in pre-order, and removal is
 * rejected.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FlatteningIterator implements Iterator, ReadOnlyMarker {

    public final List parentStack;
    public final Mapper mapper;
    public Iterator current;

    public FlatteningIterator(Iterator iterator, Mapper mapper) {
        this.mapper = mapper;
        this.parentStack = new ArrayList();
        this.current = iterator;
    }

    public final void expandChildren(Object obj) {
        Iterator childIterator = (Iterator) this.mapper.map(obj);
        if (childIterator != null && childIterator.hasNext()) {
            this.parentStack.add(this.current);
            this.current = childIterator;
            return;
        }
        // Also runs after a leaf, so exhausted levels are unwound immediately rather than waiting
        // for the next hasNext call.
        while (!this.current.hasNext() && !this.parentStack.isEmpty()) {
            this.current = (Iterator) CollectionQueries.last(this.parentStack);
            MutableCollections.removeLast(this.parentStack);
        }
    }

    @Override // java.util.Iterator
    public boolean hasNext() {
        return this.current.hasNext();
    }

    @Override // java.util.Iterator
    public Object next() {
        Object element = this.current.next();
        expandChildren(element);
        return element;
    }

    @Override // java.util.Iterator
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
