/*
 * AuthError carrying a type string that must be non-empty; an empty type is reported through
 * Logger and construction then throws.
 */
package unnamed;

public final class TypedCharSequence extends AuthError {
    public final String type;

    public TypedCharSequence(String type, CharSequence charSequence) {
        super(type, charSequence);

        this.type = type;
        if (getType().length() <= 0) {
            Logger.reportError("type must not be empty");
            throw null;
        }
    }

    @Override
    public String getType() {
        return type;
    }
}
