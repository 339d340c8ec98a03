/*
 * Carries an Account, an integer option and a GoogleSignInAccount through a Parcel in the
 * SafeParcel format, with a version code stored as field 1. The three-argument constructor fixes
 * that version at 2. Parcelable rebuilds instances through CREATOR, while writeToParcel produces
 * the layout it reads.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AccountSignInParams extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AccountSignInParams> CREATOR = new AccountCreator();
    public final Account account;
    public final int option;
    public final GoogleSignInAccount signInAccount;
    public final int versionCode;

    public AccountSignInParams(int i, Account account, int i2, GoogleSignInAccount googleSignInAccount) {
        this.versionCode = i;
        this.account = account;
        this.option = i2;
        this.signInAccount = googleSignInAccount;
    }

    public AccountSignInParams(Account account, int i, GoogleSignInAccount googleSignInAccount) {
        this(2, account, i, googleSignInAccount);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Fields 1 to 4 go inside one object header, and finishObjectHeader fills in the header
        // length from the start position k. Passing false makes a null account or signInAccount be
        // left out of the parcel, not written as a null entry.
        int k = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.writeParcelable(parcel, 2, this.account, i, false);
        SafeParcelWriter.writeInt(parcel, 3, this.option);
        SafeParcelWriter.writeParcelable(parcel, 4, this.signInAccount, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, k);
    }
}
