package unnamed;

import android.content.Context;

/**
 * Loads a native library of the app by its short name.
 */
public abstract class NativeLibLoader {

    public static void loadLibrary(Context context, String libraryName) {
        System.loadLibrary(libraryName);
    }
}
