/*
 * Immutable value holding one int and two shorts, compared and hashed field by field and written
 * to a Parcel as three numbered fields. ValueTripleCreator serves as the CREATOR that rebuilds it
 * from a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ValueTriple extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ValueTriple> CREATOR = new ValueTripleCreator();

    public final int number;
    public final short first;
    public final short second;

    public ValueTriple(int number, short first, short second) {
        this.number = number;
        this.first = first;
        this.second = second;
    }

    public short getFirst() {
        return this.first;
    }

    public short getSecond() {
        return this.second;
    }

    public int getNumber() {
        return this.number;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ValueTriple)) {
            return false;
        }
        ValueTriple valueTriple = (ValueTriple) obj;
        // Equality uses the same three fields that hashCode combines, so equal triples always
        // share a hash.
        return this.number == valueTriple.number && this.first == valueTriple.first && this.second == valueTriple.second;
    }

    @Override
    public int hashCode() {
        return ObjectHelper.hashOf(Integer.valueOf(this.number), Short.valueOf(this.first), Short.valueOf(this.second));
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The value from beginObject is handed to finishObject after the fields are written. Ids
        // 1, 2 and 3 tag number, first and second, and the reading side must use the same ids.
        int header = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 1, getNumber());
        ParcelWriter.writeShort(parcel, 2, getFirst());
        ParcelWriter.writeShort(parcel, 3, getSecond());
        ParcelWriter.finishObject(parcel, header);
    }
}
