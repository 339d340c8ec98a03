/*
 * Rebuilds a SafeParcelablePair from a field-tagged parcel. The object header gives the end
 * offset, and each field header in turn decides the target: field 1 and field 2 become the two
 * byte arrays, and any other field is skipped. ensureAtEnd then checks where reading stopped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class BytesPairCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        byte[] firstBytes = null;
        byte[] secondBytes = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    firstBytes = ParcelReader.createByteArray(parcel, header);
                    break;
                case 2:
                    secondBytes = ParcelReader.createByteArray(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // A field missing from the parcel stays null in the pair, and each array that is present
        // is copied whole, from offset 0 to its length, into a ByteBlock.
        return new SafeParcelablePair(firstBytes == null ? null : ByteBlock.copyFrom(firstBytes, 0, firstBytes.length), secondBytes != null ? ByteBlock.copyFrom(secondBytes, 0, secondBytes.length) : null);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SafeParcelablePair[i];
    }
}
