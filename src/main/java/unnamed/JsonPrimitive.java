/*
 * Wraps one JSON scalar, a Boolean, Number or String held in value, and converts it on demand. The
 * typed getters use the stored kind directly and otherwise fall back to parsing getAsString, so a
 * string "42" gives 42 from getAsInt. equals and hashCode compare integral numbers by long value
 * and other numbers by double value.
 */
package unnamed;

import com.google.gson.JsonElement;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.LazilyParsedNumber;

import java.math.BigInteger;

public final class JsonPrimitive extends JsonElement {
    public final Object value;

    public JsonPrimitive(Boolean bool) {
        // checkNotNull throws on null, so an instance built through these constructors never holds
        // a null value.
        this.value = $Gson$Preconditions.checkNotNull(bool);
    }

    public JsonPrimitive(Number number) {
        this.value = $Gson$Preconditions.checkNotNull(number);
    }

    public JsonPrimitive(String string) {
        this.value = $Gson$Preconditions.checkNotNull(string);
    }

    // Primitives are immutable, so the copy is this instance (JsonElement.deepCopy of the served gson).
    @Override
    public JsonPrimitive deepCopy() {
        return this;
    }

    public boolean isBoolean() {
        return this.value instanceof Boolean;
    }

    public boolean isNumber() {
        return this.value instanceof Number;
    }

    public boolean isString() {
        return this.value instanceof String;
    }

    public boolean getAsBoolean() {
        // A non-Boolean goes through Boolean.parseBoolean, which is true only for "true" in any
        // case, so a stored number 1 gives false.
        return isBoolean() ? ((Boolean) this.value).booleanValue() : Boolean.parseBoolean(getAsString());
    }

    public Number getAsNumber() {
        Object obj = this.value;
        // A string is wrapped in LazilyParsedNumber and is only parsed when a numeric value is
        // read from it, so a non-numeric string fails at that point.
        return obj instanceof String ? new LazilyParsedNumber((String) obj) : (Number) obj;
    }

    @Override
    public String getAsString() {
        if (isNumber()) {
            return getAsNumber().toString();
        }
        if (isBoolean()) {
            return ((Boolean) this.value).toString();
        }
        return (String) this.value;
    }

    public double getAsDouble() {
        return isNumber() ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
    }

    @Override
    public long getAsLong() {
        return isNumber() ? getAsNumber().longValue() : Long.parseLong(getAsString());
    }

    public int getAsInt() {
        // Numbers narrow through Number.intValue, so a stored 3.9 gives 3, but a stored string
        // "3.9" fails in Integer.parseInt with NumberFormatException.
        return isNumber() ? getAsNumber().intValue() : Integer.parseInt(getAsString());
    }

    @Override
    public int hashCode() {
        long doubleToLongBits;
        Object obj = this.value;
        if (obj == null) {
            return 31;
        }
        // Integral kinds hash by their long value, so Integer 5 and Long 5 hash alike, as equals
        // treats them as equal.
        if (isIntegral(this)) {
            doubleToLongBits = getAsNumber().longValue();
        } else if (!(obj instanceof Number)) {
            return obj.hashCode();
        } else {
            doubleToLongBits = Double.doubleToLongBits(getAsNumber().doubleValue());
        }
        // Folds the 64 bits into 32 with the same xor of high and low halves that Long.hashCode
        // uses.
        return (int) (doubleToLongBits ^ (doubleToLongBits >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        JsonPrimitive jsonPrimitive = (JsonPrimitive) obj;
        if (this.value == null) {
            return jsonPrimitive.value == null;
        } else if (isIntegral(this) && isIntegral(jsonPrimitive)) {
            // Both sides are integral, so they compare as longs and Integer 1 equals Long 1.
            return getAsNumber().longValue() == jsonPrimitive.getAsNumber().longValue();
        } else {
            Object obj2 = this.value;
            if (!(obj2 instanceof Number) || !(jsonPrimitive.value instanceof Number)) {
                // If either side is not a number, Object.equals decides, so the number 1 and the
                // string "1" are not equal.
                return obj2.equals(jsonPrimitive.value);
            }
            double doubleValue = getAsNumber().doubleValue();
            double doubleValue2 = jsonPrimitive.getAsNumber().doubleValue();
            // Here mixed or floating numbers compare as doubles, so Integer 1 equals Double 1.0,
            // and NaN is made equal to NaN, which == alone would reject.
            return doubleValue == doubleValue2 || (Double.isNaN(doubleValue) && Double.isNaN(doubleValue2));
        }
    }

    public static boolean isIntegral(JsonPrimitive jsonPrimitive) {
        Object obj = jsonPrimitive.value;
        if (!(obj instanceof Number)) {
            return false;
        }
        Number number = (Number) obj;
        // Double, Float, BigDecimal and LazilyParsedNumber are not in this list, so they take the
        // double paths in equals and hashCode.
        return (number instanceof BigInteger) || (number instanceof Long) || (number instanceof Integer) || (number instanceof Short) || (number instanceof Byte);
    }
}
