package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableCreator2 implements Parcelable.Creator {
    /**
     * The object has no fields, so only an empty framed header is written.
     */
    public static void writeToParcel(EmptyParcelable parcelable, Parcel parcel, int i) {
        ParcelWriter.finishHeader(parcel, ParcelWriter.beginHeader(parcel));
    }

    @Override
    public EmptyParcelable createFromParcel(Parcel parcel) {
        int readHeader = ParcelReader.readHeader(parcel);
        // Every field up to the recorded end is skipped, so any fields present are consumed and
        // ignored.
        while (parcel.dataPosition() < readHeader) {
            int fieldHeader = ParcelReader.readFieldHeader(parcel);
            ParcelReader.checkHeader(fieldHeader);
            ParcelReader.skipUnknownField(parcel, fieldHeader);
        }
        ParcelReader.finishHeader(parcel, readHeader);
        return new EmptyParcelable();
    }

    @Override
    public EmptyParcelable[] newArray(int i) {
        return new EmptyParcelable[i];
    }
}
