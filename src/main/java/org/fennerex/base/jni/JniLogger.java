/*
 * Declares one argument-less static native method for setting up logging.
 */
package org.fennerex.base.jni;

@SuppressWarnings("JniMissingFunction")
public abstract class JniLogger {

    public static native void setupLogging();

}
