/*
 * Rebuilds a ComplianceRequest from a SafeParcelReader-encoded parcel, and Android reaches it
 * through the Parcelable.Creator methods below.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStateCreator implements Parcelable.Creator {
    public static final ComplianceRequest readFromParcel(Parcel parcel) {
        Parcel in = parcel;
        int end = SafeParcelReader.validateObjectHeader(in);
        boolean flag = false;
        ComplianceOptions options = null;
        // The header check returns the end position of this object, and fields are read in any
        // order until that position is reached.
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    // Field 1 holds the options and field 2 the flag; if either is absent, the
                    // request gets null options or false.
                    options = (ComplianceOptions) SafeParcelReader.createParcelable(in, header, ComplianceOptions.CREATOR);
                    break;
                case 2:
                    flag = SafeParcelReader.readBoolean(in, header);
                    break;
                default:
                    // Fields with other ids are skipped, so a parcel with extra fields can still
                    // be read.
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        // Confirms that reading stopped exactly at the end position reported by the header check.
        SafeParcelReader.ensureAtEnd(in, end);
        return new ComplianceRequest(options, flag);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ComplianceRequest[size];
    }
}
