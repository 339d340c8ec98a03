package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Safe-parcelable with no fields; EmptyParcelableCreator holds its parcel format (an empty header).
 */
public final class EmptyParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<EmptyParcelable> CREATOR = new EmptyParcelableCreator();

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        EmptyParcelableCreator.write(this, parcel, flags);
    }
}
