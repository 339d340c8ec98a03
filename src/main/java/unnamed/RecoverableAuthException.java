/*
 * The message and intent go to the superclass unchanged, and errorCode keeps the first constructor
 * argument as given.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.auth.UserRecoverableAuthException;

/**
 * UserRecoverableAuthException that also carries an error code.
 */
public class RecoverableAuthException extends UserRecoverableAuthException {
    public final int errorCode;

    public RecoverableAuthException(
            int errorCode, String message, Intent intent) {
        super(message, intent);
        this.errorCode = errorCode;
    }
}
