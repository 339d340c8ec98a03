/*
 * Shared empty object that starts a chain of entries, where a null value leaves it unchanged and a
 * non-null value yields a MapEntryNode pointing back to it.
 */
package unnamed;

public final class EmptyJsonObject extends Setter {
    public static final EmptyJsonObject INSTANCE = new EmptyJsonObject();

    public EmptyJsonObject() {
        super(null);
    }

    @Override
    public Setter setValue(EntryKey name, Object value) {
        if (value != null) {
            return new MapEntryNode(name, value, this);
        }
        return this;
    }

    @Override
    public String toString() {
        return "{}";
    }
}
