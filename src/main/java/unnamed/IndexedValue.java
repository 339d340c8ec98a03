/*
 * A ValueBase carrying one int index fixed at construction.
 */
package unnamed;

public final class IndexedValue extends ValueBase {
    public final int index;

    public IndexedValue(int i) {
        this.index = i;
    }
}
