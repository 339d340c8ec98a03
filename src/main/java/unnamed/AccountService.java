package unnamed;

import android.content.Context;
import android.util.Log;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Locale;

import org.fennerex.base.parse.model.Mark;

/**
 * The account calls the screens make against the Parse backend: register with email, name and
 * password, log in, request a password reset, and check that the stored session is still valid.
 * The backend address is a setting (system property "fennerex.parse.server", environment variable
 * PARSE_SERVER_URL, else the string resource parse_server_url); see initialize.
 * Parse delivers its callbacks on the main thread.
 */
public final class AccountService {
    private static final String TAG = "AccountService";

    /**
     * True after a login, a registration or a session check that the server accepted; false after
     * a check that failed. MainActivity.refreshProfileIcon shows it.
     */
    public static volatile boolean loggedIn = false;

    private static boolean initialized = false;

    private AccountService() {
    }

    /** Outcome of a login, registration or reset request. */
    public interface Callback {
        void onError(Throwable error);

        void onSuccess(ParseUser user);

        void cancel();
    }

    /** The callback the registration and the Google sign-in take; same calls as Callback. */
    public interface AccountCallback extends Callback {
    }

    /** Outcome of the session check of execute. */
    public interface ChangeListener {
        void onChanged(boolean succeeded);
    }

    /**
     * Connects the Parse SDK to the backend. Call once, before anything asks for the current user.
     */
    public static synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String server = setting("fennerex.parse.server", "PARSE_SERVER_URL", app.getString(R.string.parse_server_url));
        String appId = setting("fennerex.parse.appid", "PARSE_APP_ID", app.getString(R.string.parse_app_id));
        // A client key must be set: the SDK sends it as a header, and a null header fails.
        String clientKey = setting("fennerex.parse.clientkey", "PARSE_CLIENT_KEY", app.getString(R.string.parse_client_key));
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        ParseObject.registerSubclass(Mark.class);
        Parse.initialize(new Parse.Configuration.Builder(app)
                .applicationId(appId)
                .clientKey(clientKey)
                .server(server)
                .build());
        initialized = true;
        Log.d(TAG, "parse server " + server);
    }

    private static String setting(String property, String env, String fallback) {
        String value = System.getProperty(property);
        if (value == null || value.isEmpty()) {
            value = System.getenv(env);
        }
        return (value == null || value.isEmpty()) ? fallback : value;
    }

    /**
     * Signs up a new user; the email is also the user name, the name is stored as "nickname".
     */
    public static void register(String email, String name, String password, final Callback callback) {
        final ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(password);
        user.put("nickname", name);
        user.put("lang", Locale.getDefault().getLanguage());
        user.signUpInBackground(e -> {
            if (e == null) {
                loggedIn = true;
                callback.onSuccess(ParseUser.getCurrentUser());
            } else {
                Log.w(TAG, "register failed: " + e.getMessage());
                callback.onError(e);
            }
        });
    }

    public static void logIn(String email, String password, final Callback callback) {
        ParseUser.logInInBackground(email, password, (user, e) -> {
            if (e == null && user != null) {
                loggedIn = true;
                callback.onSuccess(user);
            } else {
                Log.w(TAG, "login failed: " + (e != null ? e.getMessage() : "no user"));
                callback.onError(e != null ? e : new ParseException(ParseException.OBJECT_NOT_FOUND, "login failed"));
            }
        });
    }

    /** Asks the server to mail a password-reset link; onSuccess gets no user. */
    public static void resetPassword(String email, final Callback callback) {
        ParseUser.requestPasswordResetInBackground(email, e -> {
            if (e == null) {
                callback.onSuccess(null);
            } else {
                callback.onError(e);
            }
        });
    }

    /**
     * Checks the current user's session against the server (refetching the user), sets loggedIn
     * and reports whether the check succeeded. Without a current user it reports false.
     */
    public static void execute(final ChangeListener listener) {
        ParseUser user = ParseUser.getCurrentUser();
        if (user == null) {
            loggedIn = false;
            listener.onChanged(false);
            return;
        }
        user.fetchInBackground((object, e) -> {
            loggedIn = e == null;
            if (e != null) {
                Log.w(TAG, "session check failed: " + e.getMessage());
            }
            listener.onChanged(e == null);
        });
    }
}
