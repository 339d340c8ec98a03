/*
 * Form-URL-encodes a string with the given charset using URLEncoder.
 */
package unnamed;

import java.net.URLEncoder;
import java.nio.charset.Charset;

public abstract class UrlCodec {

    public static String encode(String s, Charset charset) {

        return URLEncoder.encode(s, charset);
    }
}
