/*
 * Computes how many bytes a character range occupies as UTF-8 without encoding it, by classifying
 * each char by its value. The second method fills in defaults selected by mask bits, then
 * delegates.
 */
package unnamed;

public abstract class Utf8Length {
   // Counts the bytes of the range encoded as UTF-8; an unpaired surrogate counts as one byte.
   public static final long utf8Length(String string, int beginIndex, int endIndex) {
      string.getClass();
      // The arguments are checked in this order: beginIndex below 0, then endIndex below
      // beginIndex, then endIndex past the length. The 0L returns are reached only if the throw
      // helpers return.
      if (beginIndex < 0) {
         ThrowHelper.throwWithIndex("beginIndex < 0: ", beginIndex);
         return 0L;
      }

      if (endIndex < beginIndex) {
         kotlin.jvm.internal.Intrinsics.throwIllegalArgument("endIndex < beginIndex: " + endIndex + " < " + beginIndex);
         return 0L;
      }

      if (endIndex <= string.length()) {
         long byteCount = 0L;
         int index = beginIndex;

         while (index < endIndex) {
            char current = string.charAt(index);
            long charBytes;
            // Chars below 0x80 take 1 byte and chars below 0x800 take 2. Example: 'é' (233) counts
            // 2, and a non-surrogate char at 0x800 or above counts 3.
            if (current < 128) {
               charBytes = 1L;
            } else if (current < 2048) {
               charBytes = 2L;
            } else {
               if (current >= '\ud800' && current <= '\udfff') {
                  int next = index + 1;
                  char low;
                  // A high surrogate at the last index of the range sees 0 as its partner, so it
                  // fails the pair test even when the string continues past endIndex.
                  if (next < endIndex) {
                     low = string.charAt(next);
                  } else {
                     low = 0;
                  }

                  if (current <= '\udbff' && low >= '\udc00' && low <= '\udfff') {
                     charBytes = 4L;
                     // A valid high-low pair counts 4 bytes and skips both chars.
                     index += 2;
                  } else {
                     charBytes = 1L;
                     index = next;
                  }

                  byteCount += charBytes;
                  continue;
               }

               charBytes = 3L;
            }

            byteCount += charBytes;
            ++index;
         }

         return byteCount;
      } else {
         kotlin.jvm.internal.Intrinsics.throwIllegalArgument("endIndex > string.length: " + endIndex + " > " + string.length());
         return 0L;
      }
   }

   public static long utf8LengthWithDefaults(String string, int beginIndex, int endIndex, int mask, Object unused) {
      // Bit 1 resets beginIndex to 0, and bit 2 sets endIndex to the string length; mask 3
      // measures the whole string.
      if ((mask & 1) != 0) {
         beginIndex = 0;
      }

      if ((mask & 2) != 0) {
         endIndex = string.length();
      }

      return utf8Length(string, beginIndex, endIndex);
   }
}
