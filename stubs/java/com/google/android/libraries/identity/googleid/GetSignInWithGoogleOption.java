/*
 * Stand-in for Google's sign-in library (com.google.android.libraries.identity.googleid, not
 * served here): the "Sign in with Google" option of a Credential Manager request (used by the
 * photo backup's account choice). Only the members the app calls; the answer is a
 * GoogleIdTokenCredential, as for GetGoogleIdOption.
 */
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.GetCustomCredentialOption;

public class GetSignInWithGoogleOption extends GetCustomCredentialOption {
    public static final String TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL";
    public static final String BUNDLE_KEY_SERVER_CLIENT_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_SERVER_CLIENT_ID";

    private final String serverClientId;

    GetSignInWithGoogleOption(String serverClientId) {
        super(TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL, data(serverClientId), data(serverClientId), false);
        this.serverClientId = serverClientId;
    }

    private static Bundle data(String serverClientId) {
        Bundle b = new Bundle();
        b.putString(BUNDLE_KEY_SERVER_CLIENT_ID, serverClientId);
        return b;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public static final class Builder {
        private final String serverClientId;

        public Builder(String serverClientId) {
            this.serverClientId = serverClientId;
        }

        public GetSignInWithGoogleOption build() {
            return new GetSignInWithGoogleOption(serverClientId);
        }
    }
}
