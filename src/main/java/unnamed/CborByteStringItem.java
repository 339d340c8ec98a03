/*
 * Holds a CBOR byte string as a data item whose major type comes from byte 64. Items sort first by
 * major type, then by length, then by a byte comparison. Equality and hashing rest on the held
 * bytes, and toString prints them between h' and '.
 */
package unnamed;

import java.util.Arrays;

public final class CborByteStringItem extends DataItem {
    public final ByteSequence bytes;

    public CborByteStringItem(ByteSequence bytes) {
        this.bytes = bytes;
    }

    @Override
    public final int getMajorType() {
        return DataItem.majorTypeOf((byte) 64);
    }

    @Override
    public final int compareTo(Object obj) {
        DataItem item = (DataItem) obj;
        if (DataItem.majorTypeOf((byte) 64) != item.getMajorType()) {
            return DataItem.majorTypeOf((byte) 64) - item.getMajorType();
        }
        // When the major types are equal, the other item is assumed to be a CborByteStringItem;
        // any other class makes this cast throw.
        CborByteStringItem other = (CborByteStringItem) item;

        // Length decides before content, so any 2-byte string sorts before any 3-byte string.
        if (this.bytes.length() != other.bytes.length()) {
            return this.bytes.length() - other.bytes.length();
        }

        // Only strings of equal length reach the byte comparison.
        byte[] us = this.bytes.toByteArray();
        byte[] them = other.bytes.toByteArray();
        return BytesComparatorProvider.get().compare(us, them);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (CborByteStringItem.class != obj.getClass())
            return false;
        CborByteStringItem other = (CborByteStringItem) obj;
        return this.bytes.equals(other.bytes);
    }

    @Override
    public final int hashCode() {
        // The major type is mixed into the hash together with the bytes, so equal items still hash
        // alike because equals compares the bytes alone.
        return Arrays.hashCode(
                new Object[] { Integer.valueOf(DataItem.majorTypeOf((byte) 64)), this.bytes });
    }

    public final ByteSequence getByteString() {
        return this.bytes;
    }

    @Override
    public final String toString() {
        HexEncoder hex = HexEncoder.getInstance().withLowerCase();
        byte[] bytes = this.bytes.toByteArray();
        return "h'" + hex.encode(bytes, 0, bytes.length) + "'";
    }
}
