/*
 * Parcelable creator that rebuilds a ConfigData from a field-tagged parcel. Each field starts with
 * a header carrying its id, so fields may arrive in any order, and unknown ids are skipped.
 * Reading stops at the end offset taken from the object header, and ensureAtEnd checks the
 * position afterwards.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class OptionsParcelCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults: null for the settings and both
        // arrays, false for the flags and zero for the int.
        Settings2 settings = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        int[] firstArray = null;
        int intValue = 0;
        int[] secondArray = null;

        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            // Ids 1 to 6 map, in order, to the six ConfigData constructor arguments.
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    settings = (Settings2) ParcelReader.createParcelable(parcel, header, Settings2.CREATOR);
                    break;
                case 2:
                    firstFlag = ParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    secondFlag = ParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    firstArray = ParcelReader.createIntArray(parcel, header);
                    break;
                case 5:
                    intValue = ParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    secondArray = ParcelReader.createIntArray(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        return new ConfigData(settings, firstFlag, secondFlag, firstArray, intValue, secondArray);
    }

    @Override
    public final Object[] newArray(int size) { return new ConfigData[size]; }
}
