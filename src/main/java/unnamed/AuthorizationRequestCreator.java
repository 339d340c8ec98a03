/*
 * Rebuilds an AuthorizationRequest from a Parcel laid out as a header followed by tagged fields,
 * and allocates typed arrays of it. createFromParcel reads each field header, switches on its
 * numeric id to fill one local, and then passes all eleven values to the AuthorizationRequest
 * constructor in a fixed order. Fields absent from the parcel keep their defaults: false, zero or
 * null.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public final class AuthorizationRequestCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		// The returned value is used as the end offset of this object's data, and the loop below
		// reads fields until the parcel position reaches it.
		final int header = ParcelReader.validateObjectHeader(parcel);
		boolean isOfflineAccessRequested = false;
		boolean isReAuthenticationRequested = false;
		boolean isIdTokenRequested = false;
		boolean embedded = false;
		int theme = 0;
		ArrayList<Scope> requestedScopes = null;
		String serverClientId = null;
		Account accountToOperateOn = null;
		String logSessionIdentifier = null;
		String projectNumber = null;
		Bundle extraArguments = null;

		// Field order in the parcel does not matter, and if an id appears twice the later value
		// overwrites the earlier one.
		while (parcel.dataPosition() < header) {
			final int loopHeader = ParcelReader.readHeader(parcel);
			switch (ParcelReader.getFieldId(loopHeader)) {
				case 1:
					requestedScopes = ParcelReader.createTypedList(parcel, loopHeader, Scope.CREATOR);
					break;
				case 2:
					serverClientId = ParcelReader.createString(parcel, loopHeader);
					break;
				case 3:
					isOfflineAccessRequested = ParcelReader.readBoolean(parcel, loopHeader);
					break;
				case 4:
					isReAuthenticationRequested = ParcelReader.readBoolean(parcel, loopHeader);
					break;
				case 5:
					accountToOperateOn = (Account) ParcelReader.createParcelable(parcel, loopHeader, Account.CREATOR);
					break;
				case 6:
					logSessionIdentifier = ParcelReader.createString(parcel, loopHeader);
					break;
				case 7:
					projectNumber = ParcelReader.createString(parcel, loopHeader);
					break;
				case 8:
					isIdTokenRequested = ParcelReader.readBoolean(parcel, loopHeader);
					break;
				case 9:
					extraArguments = ParcelReader.createBundle(parcel, loopHeader);
					break;
				case 10:
					embedded = ParcelReader.readBoolean(parcel, loopHeader);
					break;
				case 11:
					theme = ParcelReader.readInt(parcel, loopHeader);
					break;
				// Unknown ids are skipped rather than rejected, so a parcel that carries extra
				// fields still decodes.
				default:
					ParcelReader.skipUnknownField(parcel, loopHeader);
					break;

			}
		}
		ParcelReader.skipToEnd(parcel, header);
		return new AuthorizationRequest(requestedScopes, serverClientId, isOfflineAccessRequested, isReAuthenticationRequested, accountToOperateOn, logSessionIdentifier, projectNumber, isIdTokenRequested, extraArguments, embedded, theme);
	}

	@Override
	public final Object[] newArray(int size) {
		return new AuthorizationRequest[size];
	}
}
