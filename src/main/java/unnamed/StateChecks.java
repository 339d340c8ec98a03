/*
 * Throws IllegalStateException whose message is the string followed by the object.
 */
package unnamed;

public final class StateChecks {

    public static void fail(String str, Object obj) {

        throw new IllegalStateException(new StringBuilder(str).append(obj).toString().toString());
    }
}
