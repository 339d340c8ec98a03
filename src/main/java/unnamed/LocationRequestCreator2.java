/*
 * Parcelable creator that rebuilds a LocationRequest from a parcel whose fields are tagged with
 * ids. It reads field headers until the end offset taken from the object header and stores each
 * known id in a local that starts at a default. It skips ids 4 and 14 and any unknown id, finishes
 * the header, then passes all fifteen values to the LocationRequest constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

import com.google.android.gms.location.LocationRequest;

public final class LocationRequestCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.beginHeader(parcel);
        // These starting values remain for every field missing from the parcel, so an empty
        // payload yields a request built entirely from them.
        int top9 = 0;
        int paddingFromGutter9 = 0;
        boolean right9 = false;
        long labelHorizontalOverflow9 = 3600000L;
        long labelVerticalOverflow9 = 600000L;
        int bottom9 = 102;
        long top8 = 0L;
        long labelVerticalOverflow8 = Long.MAX_VALUE;
        long oldSpacingIncludingMeasuredEdgeTickMark8 = Long.MAX_VALUE;
        int ourTopBoundary = Integer.MAX_VALUE;
        float ourRightBoundary = 0.0F;
        long ourBottomBoundary = -1L;
        boolean itemBottom10 = false;
        // Defaults to a new empty WorkSource rather than null, while tagToUse8 stays null when
        // field 17 is missing.
        WorkSource protector = new WorkSource();
        ParcelableTag tagToUse8 = null;

        // Each read moves past its field, so the loop stops at the end offset; if an id appears
        // twice, the later value overwrites the earlier one.
        while (parcel.dataPosition() < end) {
            int paddingFromGutter8 = ParcelReader.readFieldHeader(parcel);
            // The field id picks the local; e.g. id 1 sets bottom9, id 2 labelHorizontalOverflow9
            // and id 12 top9.
            switch (ParcelReader.getFieldId(paddingFromGutter8)) {
                case 1:
                    bottom9 = ParcelReader.readInt(parcel, paddingFromGutter8);
                    break;
                case 2:
                    labelHorizontalOverflow9 = ParcelReader.readLong(parcel, paddingFromGutter8);
                    break;
                case 3:
                    labelVerticalOverflow9 = ParcelReader.readLong(parcel, paddingFromGutter8);
                    break;
                case 4:
                case 14:
                default:
                    // Ids 4 and 14 are skipped like unknown ids, so their data is ignored and
                    // reading resumes at the next header.
                    ParcelReader.skipField(parcel, paddingFromGutter8);
                    break;
                case 5:
                    oldSpacingIncludingMeasuredEdgeTickMark8 = ParcelReader.readLong(parcel, paddingFromGutter8);
                    break;
                case 6:
                    ourTopBoundary = ParcelReader.readInt(parcel, paddingFromGutter8);
                    break;
                case 7:
                    ourRightBoundary = ParcelReader.readFloat(parcel, paddingFromGutter8);
                    break;
                case 8:
                    top8 = ParcelReader.readLong(parcel, paddingFromGutter8);
                    break;
                case 9:
                    right9 = ParcelReader.readBoolean(parcel, paddingFromGutter8);
                    break;
                case 10:
                    labelVerticalOverflow8 = ParcelReader.readLong(parcel, paddingFromGutter8);
                    break;
                case 11:
                    ourBottomBoundary = ParcelReader.readLong(parcel, paddingFromGutter8);
                    break;
                case 12:
                    top9 = ParcelReader.readInt(parcel, paddingFromGutter8);
                    break;
                case 13:
                    paddingFromGutter9 = ParcelReader.readInt(parcel, paddingFromGutter8);
                    break;
                case 15:
                    itemBottom10 = ParcelReader.readBoolean(parcel, paddingFromGutter8);
                    break;
                case 16:
                    protector = (WorkSource) ParcelReader.readParcelable(parcel, paddingFromGutter8, WorkSource.CREATOR);
                    break;
                case 17:
                    // Case 17 comes last, so having no break here cannot fall into another case.
                    tagToUse8 = (ParcelableTag) ParcelReader.readParcelable(parcel, paddingFromGutter8, ParcelableTag.CREATOR);
            }
        }

        // finishHeader receives the same end offset that bounded the loop.
        ParcelReader.finishHeader(parcel, end);
        // Argument order is not field-id order: e.g. field 8 (top8) is the fourth argument and
        // field 5 the fifth, so any new field must be placed to match the constructor.
        return new LocationRequest(bottom9, labelHorizontalOverflow9, labelVerticalOverflow9, top8, oldSpacingIncludingMeasuredEdgeTickMark8, labelVerticalOverflow8, ourTopBoundary, ourRightBoundary, right9, ourBottomBoundary, top9, paddingFromGutter9, itemBottom10, protector, tagToUse8);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a LocationRequest array of the requested size with every slot null.
        return new LocationRequest[size];
    }
}
