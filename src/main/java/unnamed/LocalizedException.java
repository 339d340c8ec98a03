/*
 * Abstract checked exception that carries a string key with its message; a null message stays
 * null, and any other CharSequence is converted to a String. The nested Companion holds no state.
 */
package unnamed;

public abstract class LocalizedException extends Exception {

    public LocalizedException(String key, CharSequence message) {
        super(message != null ? message.toString() : null);
        this.key = key;
    }

    public final String key;
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
