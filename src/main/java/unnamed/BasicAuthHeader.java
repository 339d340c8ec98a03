/*
 * Builds an HTTP Basic header value: "user" and "pw" become "user:pw", which is encoded in the
 * given charset, base64-encoded and prefixed with "Basic ".
 */
package unnamed;

import java.nio.charset.Charset;

public final class BasicAuthHeader {
    public static final BasicAuthHeader INSTANCE = new BasicAuthHeader();

    public static final String basicAuthHeader(String username, String password, Charset charset) {
        String s = username + ':' + password;
        return "Basic " + okio.ByteString.Companion.encodeString(s, charset).base64();
    }
}
