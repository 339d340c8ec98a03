/*
 * Rebuilds an AccountSignInParams from a safe-parcel. createFromParcel reads the object header,
 * then loops over tagged fields up to the recorded end position, assigning each known field id and
 * skipping the rest. It then checks that reading stopped exactly at that end. newArray supplies
 * typed arrays for the Parcelable framework.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields missing from the parcel keep these defaults: zero for the two ints, null for the
        // two parcelables.
        int versionCode = 0;
        Account account = null;
        int accessType = 0;
        GoogleSignInAccount signInAccount = null;

        // validateObjectHeader returns the end position of this object's payload, so the loop
        // stops there rather than at the end of the whole parcel.
        int startPos = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < startPos) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    account = (Account) SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    break;
                }
                case 3: {
                    accessType = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 4: {
                    signInAccount = (GoogleSignInAccount) SafeParcelReader.createParcelable(
                            parcel, header, GoogleSignInAccount.CREATOR
                    );
                    break;
                }
                default:
                    // Skipping unknown ids lets parcels that carry extra fields still be read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, startPos);

        return new AccountSignInParams(versionCode, account, accessType, signInAccount);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AccountSignInParams[size];
    }
}
