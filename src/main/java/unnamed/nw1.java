/*
 * Wraps a cd0 block as an Iterator: a creates an lw1, passes it to ao0.a with the block and gives
 * that result back through i. b wraps a so each iterator() call starts a fresh iterator.
 */
package unnamed;

import java.util.Iterator;

public abstract class nw1 {
    public static final Iterator a(cd0 block) {
        lw1 iterator = new lw1();
        iterator.i(ao0.a(block, iterator, iterator));
        return iterator;
    }

    public static kw1 b(final cd0 block) {
        return new kw1() {
            @Override
            public Iterator iterator() {
                return nw1.a(block);
            }
        };
    }
}
