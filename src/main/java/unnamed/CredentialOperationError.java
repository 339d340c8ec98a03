/*
 * Credentials DOM error whose type is always the operation-error string. Companion is an empty
 * holder with no members.
 */
package unnamed;

public final class CredentialOperationError extends androidx.credentials.exceptions.domerrors.DomError {
    public static final CompanionObject Companion = new CompanionObject();

    public CredentialOperationError() {
        super("androidx.credentials.TYPE_OPERATION_ERROR");
    }

    public static final class CompanionObject {
        public CompanionObject() {
        }
    }
}
