/*
 * An IllegalArgumentException whose plain and localized messages both come from a MessageContext
 * filled with the format and arguments at construction.
 */
package unnamed;

public abstract class FormattedArgumentException extends IllegalArgumentException {
    public final MessageContext formatter = new MessageContext(this);

    public FormattedArgumentException(final LocalizableText format, final Object... args) {
        formatter.addMessage(format, args);
    }

    @Override
    public String getLocalizedMessage() {
        return formatter.getLocalizedMessage();
    }

    @Override
    public String getMessage() {
        return formatter.getMessage();
    }
}
