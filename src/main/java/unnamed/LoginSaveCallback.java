/*
 * Completes a login after a Parse save: on success it reports the saved user to the account
 * callback reached through the continuation, and on failure it reports the save's exception.
 */
package unnamed;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class LoginSaveCallback implements SaveCallback {
    public final ParseLoginContinuation continuation;
    public final ParseUser user;

    public LoginSaveCallback(ParseLoginContinuation continuation, ParseUser user) {
        this.continuation = continuation;
        this.user = user;
    }

    @Override
    public void done(ParseException parseException) {
        // A null exception means the save succeeded.
        if (parseException == null) {
            this.continuation.credentialCallback.callback.onSuccess(this.user);
        } else {
            this.continuation.credentialCallback.callback.onError(parseException);
        }
    }
}
