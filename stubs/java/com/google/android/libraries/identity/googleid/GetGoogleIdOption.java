/*
 * Stand-in for Google's sign-in library (com.google.android.libraries.identity.googleid, not
 * served here): the option asking Credential Manager for a Google ID token. Only the members the
 * app calls; no provider answers it here, so the request ends in the caller's onError.
 */
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.GetCustomCredentialOption;

public class GetGoogleIdOption extends GetCustomCredentialOption {
    public static final String BUNDLE_KEY_SERVER_CLIENT_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_SERVER_CLIENT_ID";
    public static final String BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS";

    private final String serverClientId;

    GetGoogleIdOption(String serverClientId, boolean filterByAuthorizedAccounts) {
        super(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data(serverClientId, filterByAuthorizedAccounts),
                data(serverClientId, filterByAuthorizedAccounts), false);
        this.serverClientId = serverClientId;
    }

    private static Bundle data(String serverClientId, boolean filter) {
        Bundle b = new Bundle();
        b.putString(BUNDLE_KEY_SERVER_CLIENT_ID, serverClientId);
        b.putBoolean(BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS, filter);
        return b;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public static final class Builder {
        private String serverClientId = "";
        private boolean filterByAuthorizedAccounts = true;

        public Builder setServerClientId(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder setFilterByAuthorizedAccounts(boolean filter) {
            this.filterByAuthorizedAccounts = filter;
            return this;
        }

        public GetGoogleIdOption build() {
            return new GetGoogleIdOption(serverClientId, filterByAuthorizedAccounts);
        }
    }
}
