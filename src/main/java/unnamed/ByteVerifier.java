/*
 * Checks a byte range: verify succeeds only when verifyPart, started at offset 0, returns 0.
 */
package unnamed;

public abstract class ByteVerifier {
    public abstract int verifyPart(int offset, byte[] data, int start, int end);

    public final boolean verify(byte[] data, int start, int end) {
        if (this.verifyPart(0, data, start, end) == 0) {
            return true;
        }
        return false;
    }
}
