/*
 * Rebuilds an InternalLocationRequest from a Parcel written as a series of entries tagged with
 * field ids. validateHeader gives the end position, the loop handles one header at a time by its
 * field id until the read position reaches that end, and ensureAtEnd is then called with the same
 * end. Fields may come in any order, and any that are absent keep the defaults set before the
 * loop.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;

public final class LocationRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        // Used when field 14 is absent; the booleans default to false and the object fields to
        // null.
        long longValue = Long.MAX_VALUE;
        boolean flag8 = false;
        boolean flag11 = false;
        String stringValue = null;
        ArrayList entries = null;
        LocationRequest locationRequest = null;
        boolean flag12 = false;
        boolean flag9 = false;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    locationRequest = (LocationRequest) ParcelReader.createParcelable(parcel, header, LocationRequest.CREATOR);
                    break;
                case 5:
                    entries = ParcelReader.createTypedList(parcel, header, ClientEntry.CREATOR);
                    break;
                case 8:
                    flag8 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    flag9 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 11:
                    flag11 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 12:
                    flag12 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 13:
                    stringValue = ParcelReader.createString(parcel, header);
                    break;
                case 14:
                    longValue = ParcelReader.readLong(parcel, header);
                    break;
                default:
                    // Ids 2 to 4, 6, 7 and 10, and any id above 14, come here and go to skipField
                    // instead of being read.
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // The arguments follow field-id order, 1, 5, 8, 9, 11, 12, 13, 14, not the order in which
        // the locals are declared.
        return new InternalLocationRequest(locationRequest, entries, flag8, flag9, flag11, flag12, stringValue, longValue);
    }

    @Override
    public final Object[] newArray(int i) {
        return new InternalLocationRequest[i];
    }
}
