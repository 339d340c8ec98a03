/*
 * Handles the finished Parse login task started by CredentialCallback and reports one outcome per
 * path to its LoginCallback. Cancelled and faulted tasks map to cancel and onError. On success, if
 * sign-in gave an email and the current Parse user has none, it stores it and defers success to
 * SaveUserCallback.
 */
package unnamed;

import android.util.Log;

import com.parse.ParseUser;
import bolts.Continuation;
import bolts.Task;

import java.util.Locale;

public class ParseLoginContinuation implements Continuation<ParseUser, Object> {
    public final CredentialCallback credentialCallback;
    public final String email;

    public ParseLoginContinuation(CredentialCallback cb, String email) {
        this.credentialCallback = cb;
        this.email = email;
    }

    @Override
    public Object then(Task task) {
        if (task.isCancelled()) {
            Log.w("GoogleLogin", "parse login: cancelled");
            credentialCallback.callback.cancel();
        } else if (task.isFaulted()) {
            Log.e("GoogleLogin", "parse login: faulted", task.getError());
            credentialCallback.callback.onError(task.getError());
        } else {
            Log.d("GoogleLogin", "parse login: success");
            ParseUser result = (ParseUser) task.getResult();
            // A task that neither faulted nor was cancelled can still yield a null user, which is
            // reported as an error.
            if (result == null) {
                credentialCallback.callback.onError(new Exception("google auth failed"));
                return null;
            }
            // The session's current user, not result, is what gets updated and passed to
            // onSuccess.
            ParseUser current = ParseUser.getCurrentUser();
            if (email != null && !email.isEmpty() && (current.getEmail() == null || current.getEmail().isEmpty())) {
                current.setEmail(email);
                if (current.getString("lang") == null) {
                    // Stores only the language code, for example "en" for an en_US default locale.
                    current.put("lang", Locale.getDefault().getLanguage());
                }
                current.saveInBackground(new SaveUserCallback(this, current));
            } else {
                credentialCallback.callback.onSuccess(current);
            }
        }
        // The continuation's return value is unused; results travel only through the callback.
        return null;
    }
}
