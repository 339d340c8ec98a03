package unnamed;

public abstract class TypedRequest extends BaseRequest {
    public static final Companion companion = new Companion(null);
    public final String type;

    public String getType() {
        return this.type;
    }

    /**
     * type must not be null and must not be empty.
     */
    public TypedRequest(String type, CharSequence charSequence) {
        super(type, charSequence);
        type.getClass();
        this.type = type;
        if (getType().length() <= 0) {
            Logger.illegalArgument("type must not be empty");
            // The call above is expected to throw.
            throw null;
        }
    }

    public static final class Companion {
        public Companion(SyntheticMarker syntheticMarker) {
            this();
        }

        public Companion() {
        }
    }
}
