/*
 * Parcelable creator for a SafeParcel object with no fields. Writing emits only an empty object
 * header. Reading validates the header, skips every field found up to its end position, checks
 * that the end was reached and returns a new instance.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

public final class EmptyParcelableCreator implements Parcelable.Creator<EmptyParcelable> {
    @Override
    public EmptyParcelable createFromParcel(Parcel parcel) {
        int des = SafeParcelReader.validateObjectHeader(parcel);
        // The parcelable has no fields, so every field found is skipped.
        while (parcel.dataPosition() < des) {
            // The field id is read but ignored. Each field is skipped using its header, so a
            // parcel that carries fields still reads.
            int i = SafeParcelReader.readHeader(parcel);
            SafeParcelReader.getFieldId(i);
            SafeParcelReader.skipUnknownField(parcel, i);
        }
        SafeParcelReader.ensureAtEnd(parcel, des);
        return new EmptyParcelable();
    }

    @Override
    public EmptyParcelable[] newArray(int i) {
        return new EmptyParcelable[i];
    }

    /**
     * Begins and immediately finishes the header, so only the header and its size are written;
     * flags are unused.
     */
    public static void write(EmptyParcelable parcelable, Parcel parcel, int flags) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
