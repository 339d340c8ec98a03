/*
 * Loads a native library chosen by OpenGL ES version and skips the load once a static flag records
 * success.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public abstract class GlesLibraryLoader {
	public static boolean libraryLoaded;

	public static enum GlesVersion {
		gles30,
		gles32;

		public static GlesVersion[] allVersions() {
			return new GlesVersion[]{gles30, gles32};
		}
	}

	/**
	 * Only 32 selects gles32; any other value, such as 31 or 0, falls back to gles30.
	 */
	public static GlesVersion selectVersion(int glesVersion) {
		GlesVersion version;
		if (glesVersion == 32) {
			version = GlesVersion.gles32;
		} else {
			version = GlesVersion.gles30;
		}

		return version;
	}

	public static boolean isLoaded() {
		return libraryLoaded;
	}

	/**
	 * Enum toString gives the constant name, so gles32 yields "pf_gles32".
	 */
	public static String getLibraryName(GlesVersion version) {
		StringBuilder builder = new StringBuilder();
		builder.append("pf_");
		builder.append(version.toString());
		return builder.toString();
	}

	public static void load(Context context, int glesVersion) {
		if (!libraryLoaded) {
			String libraryName = getLibraryName(selectVersion(glesVersion));
			String message = "Loaded library '" + libraryName + '\'';
			Log.d("summitscope", message);
			NativeLibLoader.loadLibrary(context, libraryName);
			// The flag is set only after loadLibrary returns, so if loading throws it stays false
			// and a later call tries again.
			libraryLoaded = true;
		}
	}
}
