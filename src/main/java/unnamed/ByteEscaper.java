/*
 * Escapes each byte of a ByteSequence into a printable string using C-style escapes. Quotes and
 * backslash get a leading backslash, bell through carriage return use letter escapes, and
 * printable ASCII passes through. Every other byte becomes a backslash with three octal digits.
 */
package unnamed;

public abstract class ByteEscaper {
    public static String escape(ByteSequence byteSequence) {
        // The capacity is only a starting guess, since escapes make the output longer than the
        // input.
        StringBuilder sb = new StringBuilder(byteSequence.size());
        for (int i = 0; i < byteSequence.size(); i++) {
            byte p = byteSequence.byteAt(i);
            if (p == 34) {
                sb.append("\\\"");
            } else if (p == 39) {
                sb.append("\\'");
            } else if (p != 92) {
                switch (p) {
                    case 7:
                        sb.append("\\a");
                        break;
                    case 8:
                        sb.append("\\b");
                        break;
                    case 9:
                        sb.append("\\t");
                        break;
                    case 10:
                        sb.append("\\n");
                        break;
                    case 11:
                        sb.append("\\v");
                        break;
                    case 12:
                        sb.append("\\f");
                        break;
                    case 13:
                        sb.append("\\r");
                        break;
                    default:
                        // Printable ASCII as is, everything else as a three-digit octal escape
                        if (p < 32 || p > 126) {
                            sb.append('\\');
                            // Bytes are signed, so values 128 to 255 arrive negative and are
                            // caught by the p < 32 test. Masking after each shift keeps only the
                            // low eight bits, so -1 gives \377 and 0 gives \000.
                            sb.append((char) (((p >>> 6) & 3) + 48));
                            sb.append((char) (((p >>> 3) & 7) + 48));
                            sb.append((char) ((p & 7) + 48));
                            break;
                        } else {
                            sb.append((char) p);
                            break;
                        }
                }
            } else {
                sb.append("\\\\");
            }
        }
        return sb.toString();
    }
}
