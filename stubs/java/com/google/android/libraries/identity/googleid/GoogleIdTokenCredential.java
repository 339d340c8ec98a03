/*
 * Stand-in for Google's sign-in library (com.google.android.libraries.identity.googleid, not
 * served here): the Google ID-token credential read from Credential Manager's answer. Only the
 * members the app calls.
 */
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CustomCredential;

public class GoogleIdTokenCredential extends CustomCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    public static final String BUNDLE_KEY_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID";
    public static final String BUNDLE_KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";
    public static final String BUNDLE_KEY_DISPLAY_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME";

    private final String id;
    private final String idToken;
    private final String displayName;

    public GoogleIdTokenCredential(String id, String idToken, String displayName) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, toBundle(id, idToken, displayName));
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
    }

    private static Bundle toBundle(String id, String idToken, String displayName) {
        Bundle b = new Bundle();
        b.putString(BUNDLE_KEY_ID, id);
        b.putString(BUNDLE_KEY_ID_TOKEN, idToken);
        b.putString(BUNDLE_KEY_DISPLAY_NAME, displayName);
        return b;
    }

    /** Reads the credential from Credential Manager's data bundle. */
    public static GoogleIdTokenCredential createFrom(Bundle data) {
        String id = data.getString(BUNDLE_KEY_ID);
        String idToken = data.getString(BUNDLE_KEY_ID_TOKEN);
        // Missing id or token throws IllegalArgumentException in this stub, while the real
        // library's createFrom reports a bundle it cannot read with GoogleIdTokenParsingException.
        if (id == null || idToken == null) {
            throw new IllegalArgumentException("not a Google ID token credential");
        }
        return new GoogleIdTokenCredential(id, idToken, data.getString(BUNDLE_KEY_DISPLAY_NAME));
    }

    /** The account's email address. */
    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }
}
