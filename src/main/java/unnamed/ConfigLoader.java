package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Chooses the OpenGL ES build of the native library: 32 when the hack setting asks for it,
 * else 30.
 */
public abstract class ConfigLoader {

    public static int getVersion(Context context) {
        int version = PreferenceManager.getDefaultSharedPreferences(context).getInt("androidhackUseOpenglVersion", 0);
        return version == 32 ? 32 : 30;
    }
}
