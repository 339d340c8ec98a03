/*
 * Thin factory returning a platform CredentialOption.Builder for a credential type with its
 * request and candidate-query bundles.
 */
package unnamed;

import android.credentials.CredentialOption;
import android.os.Bundle;

public abstract class CredentialOptions {

    public static CredentialOption.Builder create(String type, Bundle data, Bundle candidateQueryData) {
        return new CredentialOption.Builder(type, data, candidateQueryData);
    }

}
