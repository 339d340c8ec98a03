/*
 * Declares static JNI methods whose bodies are native rather than Java; the class holds no Java
 * state, and since it is abstract it cannot be instantiated, so callers invoke the methods
 * statically.
 */
package org.fennerex.base.jni;

public abstract class JniPoiSearch {

    public static native int[] listPoisSearch(String name, boolean sequentQueries);
    public static native void listPoiFromTileHash(long tileHashCode);
    public static native String listPoiDetails(int id);
    public static native String listPoiNameElevation(int id);
    public static native String listPoiViewpointStr(int id);

    public static native boolean listPoisMustCreateDatabase();
    public static native void listPoisInit();
    public static native void listPoisClearDatabase();

}
