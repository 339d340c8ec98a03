package org.fennerex.base.common;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of text. update takes the text's charset name; null means UTF-8.
 */
public class MD5 {
    public final MessageDigest digest;

    public MD5() {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(String text, String charsetName) throws UnsupportedEncodingException {
        digest.update(charsetName == null ? text.getBytes(StandardCharsets.UTF_8) : text.getBytes(charsetName));
    }

    /**
     * Lower-case hex of the digest; the digest starts over afterwards.
     */
    public String hexDigest() {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
