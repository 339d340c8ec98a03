package unnamed;

import android.net.Uri;

import java.util.Locale;

/**
 * Maps a deep link (the sign-in redirect, AppleSignInRedirectActivity) to the activity that
 * handles it: the app's own scheme, or an http(s) link whose path is a sign-in or auth callback,
 * goes to the main screen (the launcher subclass of MainActivity, where the account screens live).
 * Any other link gives null, and the caller falls back to the launcher intent.
 */
public final class DeepLinkRouter {
    public static final String MAIN_SCREEN = "org.fennerex.area.alps.activity.AlpsActivity";

    private DeepLinkRouter() {
    }

    public static Class<?> resolveActivity(Uri uri) {
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.ROOT);
        boolean ownScheme = scheme.equals("fennerex") || scheme.equals("org.fennerex.area.alps");
        boolean callback = (scheme.equals("https") || scheme.equals("http"))
                && (path.contains("signin") || path.contains("auth") || path.contains("callback"));
        if (!ownScheme && !callback) {
            return null;
        }
        try {
            return Class.forName(MAIN_SCREEN);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
