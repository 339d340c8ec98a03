/*
 * Parses integers and longs in radix 10 or a given radix, returning null instead of throwing for
 * empty, sign-only, malformed or out-of-range input. Both parsers build the value as a negative
 * number, so the negative minimum fits without overflow, and they negate it at the end for
 * positive input. A null string throws NullPointerException.
 */
package unnamed;

public abstract class NumberParser extends ParserBase{
    public static Integer parseInteger(String s) {
        s.getClass(); return NumberParser.parseInteger(s, 10);
    }

    // 값은 음수로 누적하여 MIN_VALUE까지 표현하고, 넘치면 null 반환
    public static final Integer parseInteger(String s, int radix) {

        s.getClass(); Radix.checkRadix(radix);
        int length = s.length(); if (length == 0) { return null; }
        int index = 0; char charAt = s.charAt(0);
        int difference = CharsetHelper.difference(charAt, '0');
        // limit is the most negative value allowed: -MAX_VALUE for positive input, or MIN_VALUE
        // after a minus sign.
        int limit = -2147483647; boolean flag = true;
        // When difference reports the first character as below '0', it must be a '+' or '-' sign
        // followed by more characters.
        if (difference < 0) {
            index = 1;
            if (length == 1) {
                return null;
            }
            if (charAt == '+') {
                flag = true;
            } else if (charAt == '-') {
                flag = false;
                limit = Integer.MIN_VALUE;
            } else {
                return null;
            }
        }
        int limit2 = limit / radix;
        int result = 0;
        while (index < length) {
            int digit = Radix.digit(s.charAt(index), radix);
            if (digit < 0) {
                return null;
            }
            // A result below limit/radix would overflow when multiplied, so it is rejected before
            // the multiply.
            if (result < limit2) {
                return null;
            }
            int product = result * radix;
            // Example in radix 10: "-2147483648" reaches result -214748364, its product
            // -2147483640 equals MIN_VALUE+8 and passes, and the result becomes MIN_VALUE.
            // "2147483648" fails because -2147483640 is below -2147483647+8.
            if (product < limit + digit) {
                return null;
            }
            index++;
            result = product - digit;
        }
        return !flag ? Integer.valueOf(result) : Integer.valueOf(-result);
    }

    public static Long parseLong(String s) {
        s.getClass();return NumberParser.parseLong(s, 10);
    }

    public static final Long parseLong(String s, int radix) {

        s.getClass();Radix.checkRadix(radix);int index = 0;int length = s.length();
        if (length == 0) { return null; }
        char charAt  = s.charAt(0);
        int difference = CharsetHelper.difference(charAt, '0');
        boolean flag = true;
        // Same scheme as parseInteger: -Long.MAX_VALUE bounds positive input and Long.MIN_VALUE
        // bounds negative input.
        long limit = -9223372036854775807L;
        if (difference < 0) {
            index = 1;
            if (length == 1) {
                return null;
            }
            if (charAt == '+') {
                flag = true;
            } else if (charAt == '-') {
                limit = Long.MIN_VALUE;
                flag = false;
            } else {
                return null;
            }
        }
        long limit2 = limit / radix;
        long result = 0;
        while (index < length) {
            int digit = Radix.digit(s.charAt(index), radix);
            if (digit < 0) {
                return null;
            }
            if (result < limit2) {
                return null;
            }
            long product = result * (long) radix;
            if (product < limit + ((long) digit)) {
                return null;
            }
            index++;
            result = product - (long) digit;
        }
        return !flag ? Long.valueOf(result) : Long.valueOf(-result);
    }
}
