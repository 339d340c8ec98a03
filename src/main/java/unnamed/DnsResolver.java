/*
 * Resolves a host name to all its addresses through InetAddress.getAllByName for OkHttp. A
 * NullPointerException from the lookup becomes an UnknownHostException that keeps the original as
 * its cause.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public final class DnsResolver implements okhttp3.Dns {
    public static final DnsResolver INSTANCE = new DnsResolver();

    @Override
    public List lookup(String str) {
        try {
            str.getClass();
            try {
                InetAddress[] allByName = InetAddress.getAllByName(str);
                allByName.getClass();
                // Copies the resolved address array into a list.
                return kotlin.collections.ArraysKt.toList(allByName);
            } catch (NullPointerException e) {
                UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + str);
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        } catch (Throwable th) {
            // rethrowUnchecked lets checked exceptions such as UnknownHostException escape a
            // method that declares none.
            throw rethrowUnchecked(th);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
