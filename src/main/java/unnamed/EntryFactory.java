/*
 * Builds an Entry from a source's title and value plus the given integer.
 */
package unnamed;

public abstract class EntryFactory {
    public static final Entry create(EntrySource source, int i) {
        return new Entry(source.getTitle(), source.getValue(), i);
    }
}
