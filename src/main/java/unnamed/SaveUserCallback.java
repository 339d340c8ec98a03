/*
 * Reports the outcome of saving the email added after login: onSuccess with the user when no
 * exception occurred, otherwise onError.
 */
package unnamed;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class SaveUserCallback implements SaveCallback {
    public final ParseLoginContinuation continuation;
    public final ParseUser user;

    public SaveUserCallback(ParseLoginContinuation cont, ParseUser user) {
        this.continuation = cont;
        this.user = user;
    }

    @Override
    public void done(ParseException e1) {
        ParseLoginContinuation cont = continuation;
        if (e1 == null) {
            cont.credentialCallback.callback.onSuccess(user);
            return;
        }
        // A failed save reports onError even though the Parse login itself succeeded.
        cont.credentialCallback.callback.onError(e1);
    }
}
