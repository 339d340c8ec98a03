/*
 * Iterator over a ReadOnlyList. The list's size and the starting index go to IndexedIterator, and
 * get reads each element from the list.
 */
package unnamed;

public final class IndexedListView extends IndexedIterator {
    public final ReadOnlyList list;

    public IndexedListView(ReadOnlyList list, int i) {
        super(list.size(), i);
        this.list = list;
    }

    @Override
    public final Object get(int i) {
        return this.list.get(i);
    }
}
