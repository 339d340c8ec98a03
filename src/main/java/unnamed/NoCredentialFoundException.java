/*
 * Error type whose constructor always passes the fixed androidx.credentials not-found type string
 * to its DomError base; its companion object has no members of its own.
 */
package unnamed;

public final class NoCredentialFoundException extends androidx.credentials.exceptions.domerrors.DomError {
    public static final Companion Companion = new Companion(null);

    public NoCredentialFoundException() {
        super("androidx.credentials.TYPE_NOT_FOUND_ERROR");
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
