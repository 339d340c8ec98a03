/*
 * Holds a result listener; when run, it hands that listener to a static method of
 * CredentialProviderPlayServicesImpl and does nothing else.
 */
package unnamed;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

public final class CredentialRunnable implements Runnable {
    public final ResultListener callback;

    public CredentialRunnable(ResultListener resultListener) {
        this.callback = resultListener;
    }

    @Override
    public final void run() {
        CredentialProviderPlayServicesImpl.$r8$lambda$27hAKj8hhFiHQnNA1lTKsiG_Oxw(this.callback);
    }
}
