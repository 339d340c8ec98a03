package unnamed;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;

import org.fennerex.base.jni.JniMain;

/**
 * Keeps the marks of the native store in step with the logged-in user's marks in the cloud.
 */
public class StorageHelper {
    public final MainActivity activity;

    public StorageHelper(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Without a user or a native app the callback runs at once with no error. Otherwise the
     * native side's sync request goes to the cloud and its answer comes back to it.
     */
    public void callFunction(final FunctionCallback<Void> callback) {
        final JniMain main = activity.getNativeMain();
        if (main == null || ParseUser.getCurrentUser() == null) {
            callback.done(null, null);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("request", main.startCloudSync());
        ParseCloud.callFunctionInBackground("markSync", params, new FunctionCallback<String>() {
            @Override
            public void done(String response, ParseException e) {
                if (e == null) {
                    main.onCloudSyncDone(response);
                }
                callback.done(null, e);
            }
        });
    }
}
