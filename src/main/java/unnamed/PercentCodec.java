/*
 * Percent-encodes and percent-decodes ranges of a string. encodeWithCharset scans for the first
 * code point that needs escaping and returns a plain substring if there is none; otherwise it
 * copies the clean prefix into a Buffer2 and hands the rest to encodeInto, which writes one %XX
 * triple per encoded byte. decode works the same way with decodeInto, which turns %XX triples back
 * into raw bytes that readUtf8 reassembles. The $default variants swap parameters for defaults
 * according to a bit mask.
 */
package unnamed;

import java.nio.charset.Charset;

public abstract class PercentCodec {
  /**
   * Indexed by a 4-bit nibble to give its uppercase hex digit, e.g. 12 gives 'C'.
   */
  public static final char[] HEX_DIGITS = {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
      'A', 'B', 'C', 'D', 'E', 'F',
  };

  /**
   * Returns true if the characters starting at `pos` are a percent sign followed by two hex digits.
   */
  public static final boolean isPercentEncodedAt(String $this$isPercentEncodedAt, int pos, int limit) {
    // pos + 2 < limit keeps both digit reads inside the range, so a '%' in the last two positions
    // returns false; a digit passes only when hexValue does not return -1.
    return pos + 2 < limit
        && $this$isPercentEncodedAt.charAt(pos) == '%'
        && HexUtil.hexValue($this$isPercentEncodedAt.charAt(pos + 1)) != -1
        && HexUtil.hexValue($this$isPercentEncodedAt.charAt(pos + 2)) != -1;
  }

  public static final String encode(String $this$encode, int beginIndex,
      int endIndex, String encodeSet, boolean alreadyEncoded, boolean strict, boolean plusIsSpace, boolean unicodeAllowed) {
    // Mask 128 sets only the charset bit, so the charset defaults to null and every other argument
    // passes through unchanged.
    return encodeWithCharset$default($this$encode, beginIndex, endIndex, encodeSet, alreadyEncoded, strict,
        plusIsSpace, unicodeAllowed, null, 128, null);
  }

  // Each set bit in mask selects the default value of the matching parameter.
  public static String encode$default(String $this$encode, int beginIndex, int endIndex, String encodeSet,
      boolean alreadyEncoded, boolean strict, boolean plusIsSpace, boolean unicodeAllowed, int mask, Object marker) {
    // Bits 1 and 2 default the range to the whole string, and bits 8, 0x10, 0x20 and 0x40 default
    // the four flags to false; encodeSet always passes through.
    return encode($this$encode,
        (mask & 1) != 0 ? 0 : beginIndex,
        (mask & 2) != 0 ? $this$encode.length() : endIndex,
        encodeSet,
        (mask & 8) != 0 ? false : alreadyEncoded,
        (mask & 0x10) != 0 ? false : strict,
        (mask & 0x20) != 0 ? false : plusIsSpace,
        (mask & 0x40) != 0 ? false : unicodeAllowed);
  }

  public static final String encodeWithCharset(String $this$encode, int beginIndex,
      int endIndex, String encodeSet, boolean alreadyEncoded, boolean strict, boolean plusIsSpace, boolean unicodeAllowed,
      Charset charset) {
    int codePoint;
    for (int i = beginIndex; i < endIndex; i += Character.charCount(codePoint)) {
      codePoint = $this$encode.codePointAt(i);
      // A '%' needs work when the input is not already encoded, or when strict is set and it does
      // not start a valid %XX triple; a '+' needs work when plusIsSpace is set.
      if (codePoint < 0x20 ||
          codePoint == 0x7f ||
          codePoint >= 0x80 && !unicodeAllowed ||
          w22.S(encodeSet, (char) codePoint, false, 2, null) ||
          codePoint == '%' && (!alreadyEncoded || strict && !isPercentEncodedAt($this$encode, i, endIndex)) ||
          codePoint == '+' && plusIsSpace) {
        // This character must be encoded. Switch to the slow path!

        Buffer2 out = new Buffer2();
        // Copy the unescaped characters we've already passed.
        out.writeUtf8($this$encode, beginIndex, i);

        // Encoding resumes at i, the first code point that needs it, so the buffer holds the
        // untouched prefix followed by the encoded remainder.
        encodeInto(out, $this$encode, i, endIndex, encodeSet, alreadyEncoded, strict, plusIsSpace, unicodeAllowed, charset);
        return out.readUtf8();
      }
    }
    // This string is fully encoded. Return it as-is.
    String substring = $this$encode.substring(beginIndex, endIndex);

    return substring;
  }

  // Each set bit in mask selects the default value of the matching parameter.
  public static String encodeWithCharset$default(String $this$encode, int beginIndex, int endIndex, String encodeSet,
      boolean alreadyEncoded, boolean strict, boolean plusIsSpace, boolean unicodeAllowed, Charset charset, int mask,
      Object marker) {
    // Same mask scheme as encode$default, with bit 0x80 defaulting the charset to null.
    return encodeWithCharset($this$encode,
        (mask & 1) != 0 ? 0 : beginIndex,
        (mask & 2) != 0 ? $this$encode.length() : endIndex,
        encodeSet,
        (mask & 8) != 0 ? false : alreadyEncoded,
        (mask & 0x10) != 0 ? false : strict,
        (mask & 0x20) != 0 ? false : plusIsSpace,
        (mask & 0x40) != 0 ? false : unicodeAllowed,
        (mask & 0x80) != 0 ? null : charset);
  }

  public static final void encodeInto(Buffer2 $this$encodeInto, String input, int pos,
      int limit, String encodeSet, boolean alreadyEncoded, boolean strict,
      boolean plusIsSpace, boolean unicodeAllowed, Charset charset) {
    // Created only when a code point first needs percent-encoding, then reused; each use drains it
    // completely, so it is empty for the next code point.
    Buffer2 encodedCharBuffer = null;
    int codePoint;
    for (int i = pos; i < limit; i += Character.charCount(codePoint)) {
      codePoint = input.codePointAt(i);
      // When alreadyEncoded is set, tab, newline, form feed and carriage return are dropped from
      // the output, not escaped.
      if (alreadyEncoded && (codePoint == '\t' || codePoint == '\n' || codePoint == '\f'
          || codePoint == '\r')) {
        // Skip this character.
        continue;
      }

      if (codePoint == ' ' && encodeSet == " !\"#$&'()+,/:;<=>?@[\\]^`{|}~") {
        // Encode ' ' as '+'.
        $this$encodeInto.writeUtf8("+");
      } else if (codePoint == '+' && plusIsSpace) {
        // Encode '+' as '%2B' unless the input is already encoded.
        String encodedString = alreadyEncoded ? "+" : "%2B";
        $this$encodeInto.writeUtf8(encodedString);
      } else if (codePoint < 0x20 ||
          codePoint == 0x7f ||
          codePoint >= 0x80 && !unicodeAllowed ||
          w22.S(encodeSet, (char) codePoint, false, 2, null) ||
          codePoint == '%' && (!alreadyEncoded || strict && !isPercentEncodedAt(input, i, limit))) {
        // Percent encode this character.

        if (encodedCharBuffer == null) encodedCharBuffer = new Buffer2();

        // A null charset, or one matching di.b, writes the code point with writeUtf8CodePoint; any
        // other charset encodes only this code point's chars, so the escaped bytes follow that
        // charset.
        if (charset == null || CharsetHelper.sameCharset(charset, di.b)) {
          encodedCharBuffer.writeUtf8CodePoint(codePoint);
        } else {
          encodedCharBuffer.writeString(input, i, i + Character.charCount(codePoint), charset);
        }
        while (!encodedCharBuffer.exhausted()) {
          byte b = encodedCharBuffer.readByte();
          $this$encodeInto.writeByte('%');
          // The byte is masked to 0..255 before shifting so a negative byte does not sign-extend;
          // e.g. byte 0xC3 gives 195, with high nibble 12 and low nibble 3, written as %C3.
          $this$encodeInto.writeByte(HEX_DIGITS[(((int) b & 0xff) >> 4) & 0xf]);
          $this$encodeInto.writeByte(HEX_DIGITS[((int) b) & 0xf]);
        }
      } else {
        // This character doesn't need encoding. Just copy it over.
        $this$encodeInto.writeUtf8CodePoint(codePoint);
      }
    }
  }

  public static final void decodeInto(Buffer2 $this$decodeInto, String input, int pos,
      int limit, boolean plusIsSpace) {
    int codePoint;
    for (int i = pos; i < limit; i += Character.charCount(codePoint)) {
      codePoint = input.codePointAt(i);
      // A '%' too near limit, or one followed by a non-hex char, falls through and is copied
      // literally.
      if (codePoint == '%' && i + 2 < limit) {
        int d1 = HexUtil.hexValue(input.charAt(i + 1));
        int d2 = HexUtil.hexValue(input.charAt(i + 2));
        if (d1 != -1 && d2 != -1) {
          // Writes the raw byte, e.g. %2B gives 2*16+11 = 43, which is '+'; multi-byte sequences
          // such as %C3%A9 are joined again when readUtf8 reads the buffer. Adding 2 here plus the
          // loop's step of 1 skips the whole triple.
          $this$decodeInto.writeByte((d1 << 4) + d2);
          i += 2;
          continue;
        }
      } else if (codePoint == '+' && plusIsSpace) {
        // '+' becomes a space only when plusIsSpace is set; otherwise it is copied unchanged
        // below.
        $this$decodeInto.writeByte(' ');
        continue;
      }
      $this$decodeInto.writeUtf8CodePoint(codePoint);
    }
  }

  public static final String decode(String $this$decode, int beginIndex, int endIndex,
      boolean plusIsSpace) {
    // Scanning by char is enough here because '%' and '+' are never surrogates.
    for (int i = beginIndex; i < endIndex; i++) {
      char c = $this$decode.charAt(i);
      if (c == '%' || c == '+' && plusIsSpace) {
        // Slow path!
        Buffer2 out = new Buffer2();
        // Copy the characters we've already skipped.
        out.writeUtf8($this$decode, beginIndex, i);

        // Do the rest of the decoding.
        decodeInto(out, $this$decode, i, endIndex, plusIsSpace);
        return out.readUtf8();
      }
    }

    // Strings without percent or plus characters are returned as-is.
    String substring = $this$decode.substring(beginIndex, endIndex);
    return substring;
  }

  // Each set bit in mask selects the default value of the matching parameter.
  public static String decode$default(String $this$decode, int beginIndex, int endIndex,
      boolean plusIsSpace, int mask, Object marker) {
    // Bits 1 and 2 default the range to the whole string, and bit 4 defaults plusIsSpace to false.
    return decode($this$decode,
        (mask & 1) != 0 ? 0 : beginIndex,
        (mask & 2) != 0 ? $this$decode.length() : endIndex,
        (mask & 4) != 0 ? false : plusIsSpace);
  }
}
