/*
 * Process-wide holder for a SignInStorage. The first getInstance call creates the storage from the
 * application context and loads the saved account and options, and later calls return that same
 * object. Saves and clears are serialized on the instance lock.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class SignInCache {
    public static SignInCache instance;
    public final SignInStorage storage;

    public SignInCache(Context context) {
        this.storage = SignInStorage.getInstance(context);
        // The saved account and options are loaded only here, once, when the single instance is
        // first created.
        this.storage.loadSavedAccount();
        this.storage.loadSavedOptions();
    }

    public static SignInCache getInstance(Context context) {
        synchronized (SignInCache.class) {
            // The application context is passed so the singleton never holds an activity context.
            // Re-locking the same class monitor in getOrCreateInstance is allowed because Java
            // monitors are reentrant.
            return getOrCreateInstance(context.getApplicationContext());
        }
    }

    public static SignInCache getOrCreateInstance(Context context) {
        SignInCache instance;
        synchronized (SignInCache.class) {
            instance = SignInCache.instance;
            // The check and the creation both happen under the class lock, so concurrent first
            // callers share one instance.
            if (instance == null) {
                instance = (SignInCache.instance = new SignInCache(context));
            }

        }
        return instance;
    }

    public final void clear() {
        // clear and saveAccount lock the same instance, so a clear and a save never interleave on
        // the storage.
        synchronized (this) {
            this.storage.clear();
        }
    }

    public final void saveAccount(GoogleSignInOptions opts, GoogleSignInAccount account) {
        synchronized (this) {
            this.storage.save(account, opts);
        }
    }
}
