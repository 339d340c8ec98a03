package unnamed;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

/** A data item in the CBOR data model. */
public abstract class DataItem implements Comparable {

    /**
     * Returns the major type of this data item.
     */
    public abstract int getMajorType();

    /**
     * Returns the tag number for this data item. If no tag, 0 is returned.
     */
    public int getTag() {
        return 0;
    }

    /** Major type held in the top three bits of an initial byte. */
    public static int majorTypeOf(byte startByte) {
        // The shift sign-extends a negative byte, so the mask keeps just the three type bits; for
        // example 0xA1 is -95, -95 >> 5 is -3, and -3 & 7 is 5.
        return ((startByte >> 5) & 7);
    }

    /**
     * Throws CborTypeException unless this is an instance of clazz; on success it returns this, so
     * the casts in asArray, asInteger and asMap cannot fail.
     */
    public final DataItem requireType(@NonNull Class<?> clazz) throws CborTypeException {
        if (!clazz.isInstance(this)) {
            throw new CborTypeException(
                    "Expected a " + clazz.getName() + " value, " + "but got " + getClass().getName());
        }
        return (DataItem) clazz.cast(this);
    }

    /** Cast this {@code DataItem} to a {@link CborByteStringItem}. */
    @NonNull
    public final CborByteStringItem asArray() throws CborTypeException {
        return (CborByteStringItem) requireType(CborByteStringItem.class);
    }

    /** Cast this {@code DataItem} to a {@link CborInteger}. */
    @NonNull
    public final CborInteger asInteger() throws CborTypeException {
        return (CborInteger) requireType(CborInteger.class);
    }

    /** Cast this {@code DataItem} to a {@link CborMap}. */
    @NonNull
    public final CborMap asMap() throws CborTypeException {
        return (CborMap) requireType(CborMap.class);
    }

    /**
     * Creates a new {@link CborInteger} instance based on a {@code long} value.
     *
     * @param value the {@code long} value to use.
     * @return the new instance.
     */
    @NonNull
    public static CborInteger ofInteger(long value) {
        return new CborInteger(value);
    }

    /**
     * Creates a new {@link CborText} instance based on a {@code String} value.
     *
     * @param value the {@code String} value to use.
     * @return the new instance.
     */
    @NonNull
    public static CborText ofText(@NonNull String value) {
        return new CborText(value);
    }

    /**
     * Decodes a {@link DataItem} from a copy of a byte array.
     *
     * @param encodedBytes the byte array to parse.
     * @return the decoded {@link DataItem}.
     */
    @NonNull
    public static DataItem decode(@NonNull byte... encodedBytes) {
        // Decoding works on a copy, so changes the caller makes to the array afterwards do not
        // affect it.
        byte[] encodedBytesCopy = Arrays.copyOf(encodedBytes, encodedBytes.length);
        ByteArrayInputStream bais = new ByteArrayInputStream(encodedBytesCopy);
        return CborDecoder.decode(bais, new CborInputReader(bais));
    }

    /**
     * Decodes a {@link DataItem} from an input stream.
     *
     * @param inputStream input stream to parse.
     * @return the decoded {@link DataItem}.
     */
    @NonNull
    public static DataItem decodeStream(@NonNull InputStream inputStream) {
        // No copy here: the caller's stream is read directly.
        return CborDecoder.decode(inputStream, new CborInputReader(inputStream));
    }
}
