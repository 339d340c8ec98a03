/*
 * Closes a resource at the end of a try block without hiding the exception that ended the block; a
 * null resource is left alone.
 */
package unnamed;

import java.io.Closeable;

public abstract class StreamUtils {
    public static final void closeFinally(Closeable closeable, Throwable th) {
        try {
            if (closeable != null) {
                // With no pending exception, a close failure propagates. With one, the close
                // failure is attached to th as suppressed, and th is left for the caller to throw.
                if (th == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                    return;
                } catch (Throwable closeException) {
                    kotlin.ExceptionsKt.addSuppressed(th, closeException);
                    return;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
