/*
 * Parcelable creator that reads a ParcelValue after first checking a leading int marker. With the
 * marker, ParcelValueCreator.read parses the rest. Without it, the read position is moved and an
 * empty ParcelValue is returned. DEFAULT_CREATOR is the shared instance.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelableCreator implements Parcelable.Creator {
    public static final SafeParcelableCreator DEFAULT_CREATOR = new SafeParcelableCreator(new ParcelValueCreator());
    public final Parcelable.Creator delegate;

    public SafeParcelableCreator(Parcelable.Creator delegate) {
        this.delegate = delegate;
    }

    public static SafeParcelableCreator getDefaultCreator() {
        return DEFAULT_CREATOR;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Saved before readInt consumes four bytes, as the base for the position set when the
        // marker is absent.
        int position = parcel.dataPosition();
        // A leading marker means a full value follows; otherwise rewind and return an empty value
        if (parcel.readInt() == -204102970) {
            return ParcelValueCreator.read(parcel);
        } else {
            parcel.setDataPosition(position);
            return ParcelValue.empty();
        }
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns a ParcelValue array of the requested length, with every slot null.
        return new ParcelValue[i];
    }
}
