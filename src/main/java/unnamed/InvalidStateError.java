/*
 * Credential DOM error whose type string is fixed to the invalid-state error type. Its Companion
 * has no members beyond its constructors.
 */
package unnamed;

public final class InvalidStateError extends androidx.credentials.exceptions.domerrors.DomError {
    public static final Companion Companion = new Companion(null);

    public InvalidStateError() {
        super("androidx.credentials.TYPE_INVALID_STATE_ERROR");
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker syntheticMarker) {
            this();
        }

        public Companion() {
        }
    }
}
