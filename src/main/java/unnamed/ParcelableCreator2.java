/*
 * Reads and writes an EmptyParcelable in the SafeParcel format. Writing emits only an empty object
 * header. Reading validates the header, skips every field it finds and returns a new
 * EmptyParcelable.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableCreator2 implements Parcelable.Creator {
    public static void writeToParcel(EmptyParcelable parcelable, Parcel parcel, int i) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }

    @Override
    public EmptyParcelable createFromParcel(Parcel parcel) {
        int readHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Any field present is skipped rather than rejected, so parcels that carry fields still
        // read. ensureAtEnd then checks that reading stopped exactly at the end the header
        // declared.
        while (parcel.dataPosition() < readHeader) {
            int fieldHeader = SafeParcelReader.readHeader(parcel);
            SafeParcelReader.getFieldId(fieldHeader);
            SafeParcelReader.skipUnknownField(parcel, fieldHeader);
        }
        SafeParcelReader.ensureAtEnd(parcel, readHeader);
        return new EmptyParcelable();
    }

    @Override
    public EmptyParcelable[] newArray(int i) {
        return new EmptyParcelable[i];
    }
}
