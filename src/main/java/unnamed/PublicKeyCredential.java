/*
 * Credential carrying an authentication response as JSON, stored both in a field and in a Bundle
 * under a fixed key, with the public-key credential type. Each constructor path ends in the
 * two-argument constructor, which validates the JSON through JsonValidator. Companion.toBundle
 * builds the Bundle for the one-argument constructor. fromBundle rebuilds the credential from such
 * a Bundle and turns any failure, including a missing key, into InvalidCredentialException.
 */
package unnamed;

import android.os.Bundle;

import java.util.Objects;

public final class PublicKeyCredential extends Credential {
    public static final Companion companion = new Companion((ConstructorMarker)null);
    public final String authenticationResponseJson;

    public PublicKeyCredential(String authenticationResponseJson) {
        this(authenticationResponseJson, companion.toBundle(authenticationResponseJson));
    }

    public PublicKeyCredential(String authenticationResponseJson, Bundle bundle) {
        super("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", bundle);
        this.authenticationResponseJson = authenticationResponseJson;
        // Validation runs only after super() has received the bundle, since Java requires the
        // super call first. Logger.illegalArgument is given the rejection message.
        if(!JsonValidator.INSTANCE.isValidJson(authenticationResponseJson)) {
            Logger.illegalArgument("authenticationResponseJson must not be empty, and must be a valid JSON");
            throw null;
        }
    }

    public PublicKeyCredential(String authenticationResponseJson, Bundle bundle, ConstructorMarker marker) {
        this(authenticationResponseJson, bundle);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }

        public final Bundle toBundle(String authenticationResponseJson) {
            Bundle bundle = new Bundle();
            bundle.putString("androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON", authenticationResponseJson);
            return bundle;
        }

        public final PublicKeyCredential fromBundle(Bundle data) {
            try {
                String json = data.getString("androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON");
                // requireNonNull makes a missing key fail, and the catch below converts that
                // failure. The given Bundle is passed on unchanged as the credential's data.
                return new PublicKeyCredential(Objects.requireNonNull(json), data, null);
            } catch (Exception e) {
                // Every failure, whether a null key or invalid JSON, surfaces as
                // InvalidCredentialException and is thrown without a checked-exception
                // declaration.
                throw sneakyThrow(new InvalidCredentialException());
            }
        }

        // rethrows a possibly checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
