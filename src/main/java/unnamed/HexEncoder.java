/*
 * Turns a byte array into lowercase hex, two digits per byte; an empty array gives an empty
 * string.
 */
package unnamed;

public abstract class HexEncoder {
  public static final String toHex(byte[] bytes) {
      StringBuilder builder = new StringBuilder(bytes.length * 2);

      for(byte b : bytes) {
          // Masking turns the signed byte into 0 to 255, so -1 prints as ff, while 10 gives only
          // one digit and is padded to 0a.
          int value = b & 255;
          if (value < 16) {
              builder.append('0');
          }

          String digits = Integer.toString(value, kotlin.text.CharsKt.checkRadix(16));
          builder.append(digits);
      }

      return builder.toString();
  }
}
