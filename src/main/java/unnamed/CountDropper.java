/*
 * Lazily skips the first count elements of another sequence; chained drops fold into one dropper
 * over the same source, and its iterators are read-only.
 */
package unnamed;

import java.util.Iterator;

public final class CountDropper implements Sequence, DropSequence {
    public final Sequence source;

    public final int count;

    public CountDropper(Sequence source, int count) {
        this.source = source;
        this.count = count;
        if (count < 0) {
            ArgumentChecks.fail("count must be non-negative, but was ", count, 46);
            throw null;
        }
    }

    @Override
    public Sequence drop(int n) {
        // A dropper of 3 asked to drop 2 becomes one dropper of 5 on the same source; with count
        // at Integer.MAX_VALUE any positive n wraps negative and takes the stacking path.
        int total = count + n;
        // On overflow, stack another dropper on top instead of summing the counts
        if (total < 0) {
            return new CountDropper(this, n);
        }
        return new CountDropper(source, total);
    }

    @Override
    public Iterator iterator() {
        // Skips the first count elements of the source before handing them out
        final class DropIterator implements Iterator, ReadOnlyMarker {
            public final Iterator iterator;
            public int remaining;

            public DropIterator(CountDropper dropper) {
                this.iterator = dropper.source.iterator();
                this.remaining = dropper.count;
            }

            /**
             * Skips at most remaining elements and stops early if the source runs out; once
             * remaining reaches zero later calls cost nothing, so skipping happens on the first
             * hasNext or next, not at creation.
             */
            public final void drop() {
                while (this.remaining > 0 && this.iterator.hasNext()) {
                    this.iterator.next();
                    this.remaining -= 1;
                }
            }

            @Override
            public boolean hasNext() {
                this.drop();
                return this.iterator.hasNext();
            }

            @Override
            public Object next() {
                this.drop();
                return this.iterator.next();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new DropIterator(this);
    }
}
