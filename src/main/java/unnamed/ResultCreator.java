/*
 * Reads an AccountSignInResult from a Parcel in field-tagged form. The object header gives the end
 * position. Each field header then names a field id, where 1 is an int and 2 is an
 * AccountSignInParams, and other ids are skipped. Fields that never appear keep 0 and null, and
 * ensureAtEnd checks that reading stopped at that end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultCreator implements Parcelable.Creator {
    @Override  // android.os.Parcelable$Creator
    public final Object createFromParcel(Parcel parcel0) {
        int v = ParcelReader.validateObjectHeader(parcel0);
        AccountSignInParams accountSignInParams0 = null;
        int v1 = 0;
        while(parcel0.dataPosition() < v) {
            int v2 = ParcelReader.readHeader(parcel0);
            switch(ParcelReader.getFieldId(v2)) {
                case 1: {
                    v1 = ParcelReader.readInt(parcel0, v2);
                    break;
                }
                case 2: {
                    accountSignInParams0 = (AccountSignInParams)ParcelReader.createParcelable(parcel0, v2, AccountSignInParams.CREATOR);
                    break;
                }
                default: {
                    ParcelReader.skipUnknownField(parcel0, v2);
                }
            }
        }
        ParcelReader.ensureAtEnd(parcel0, v);
        return new AccountSignInResult(v1, accountSignInParams0);
    }

    @Override  // android.os.Parcelable$Creator
    public final Object[] newArray(int v) {
        return new AccountSignInResult[v];
    }
}
