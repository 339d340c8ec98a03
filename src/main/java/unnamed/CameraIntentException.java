/*
 * Abstract checked exception that carries an Intent; createIntent returns a new copy each time, so
 * callers can change it without altering the stored one.
 */
package unnamed;

import android.content.Intent;

public abstract class CameraIntentException extends Exception {
    public final Intent intent;

    public CameraIntentException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent createIntent() {
        return new Intent(this.intent);
    }
}
