/*
 * Entry-set view backed by a BuilderMap. Size, lookups, iteration, removal and clear all go
 * straight to the map, so changes show in both. Adding entries is unsupported. The bulk removals
 * first require the map to be mutable, then use the parent's element-by-element implementation.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class EntrySetView extends AbstractEntrySet {
    public final BuilderMap delegate;

    @Override
    public int getSize() {
        return this.delegate.size();
    }

    public EntrySetView(BuilderMap delegate2) {
        delegate2.getClass();
        this.delegate = delegate2;
    }

    /**
     * Casts before delegating, so a non-entry argument throws ClassCastException rather than
     * UnsupportedOperationException.
     */
    @Override
    public boolean add(Object obj) {
        return addEntry((Map.Entry) obj);
    }

    @Override
    public boolean addAll(Collection elements) {
        // A null collection throws NullPointerException before the UnsupportedOperationException.
        elements.getClass();
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        this.delegate.clear();
    }

    @Override
    public boolean containsAll(Collection elements) {
        elements.getClass();
        return this.delegate.containsAllEntries(elements);
    }

    @Override
    public boolean containsEntry(Map.Entry entry) {
        entry.getClass();
        return this.delegate.containsEntry(entry);
    }

    @Override
    public boolean removeEntry(Map.Entry entry) {
        entry.getClass();
        return this.delegate.removeEntry(entry);
    }

    @Override
    public boolean isEmpty() {
        return this.delegate.isEmpty();
    }

    @Override
    public Iterator iterator() {
        return this.delegate.entriesIterator();
    }

    /**
     * The mutability check runs first, so a read-only map fails even when nothing would be
     * removed.
     */
    @Override
    public boolean removeAll(Collection elements) {
        elements.getClass();
        this.delegate.checkIsMutable();
        return super.removeAll(elements);
    }

    @Override
    public boolean retainAll(Collection elements) {
        elements.getClass();
        this.delegate.checkIsMutable();
        return super.retainAll(elements);
    }

    public boolean addEntry(Map.Entry entry) {
        entry.getClass();
        throw new UnsupportedOperationException();
    }
}
