/*
 * Always throws a RuntimeException whose message is str followed by obj, with th as the cause.
 */
package unnamed;

public final class ExceptionThrower {
    public static void throwWithMessage(String str, Object obj, Throwable th) {
        throw new RuntimeException(new StringBuilder(str).append(obj).toString(), th);
    }
}
