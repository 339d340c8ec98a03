/*
 * Rebuilds a ResultParcel from a parcel laid out as headed fields. Each header names a field id:
 * ids 1 to 4 fill a Bundle, a RolloutInfo array, an int and a ConfigData, and any other id is
 * skipped. Fields absent from the parcel stay null or 0.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class BundleArrayParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned end position bounds the field loop below.
        int end = ParcelReader.validateObjectHeader(parcel);
        Bundle bundle = null;
        RolloutInfo[] rolloutInfoArr = null;
        ConfigData configData = null;
        int i = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                bundle = ParcelReader.createBundle(parcel, header);
            } else if (fieldId == 2) {
                rolloutInfoArr = (RolloutInfo[]) ParcelReader.createTypedArray(parcel, header, RolloutInfo.CREATOR);
            } else if (fieldId == 3) {
                i = ParcelReader.readInt(parcel, header);
            } else if (fieldId != 4) {
                // Unknown ids are stepped over by their header, so the fields after them are still
                // read.
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                configData = (ConfigData) ParcelReader.createParcelable(parcel, header, ConfigData.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ResultParcel(bundle, rolloutInfoArr, i, configData);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ResultParcel[i];
    }
}
