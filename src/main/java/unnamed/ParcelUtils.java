package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelUtils {
    public static ParcelableObject fromBytes(byte[] bytes, Parcelable.Creator creator) {
        Checks.checkNotNull(creator);
        Parcel parcel0 = Parcel.obtain();
        parcel0.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so it must be reset before the
        // creator reads.
        parcel0.setDataPosition(0);
        ParcelableObject result = (ParcelableObject)creator.createFromParcel(parcel0);
        parcel0.recycle();
        return result;
    }

    public static ParcelableObject fromIntentExtra(Intent intent0, String s, Parcelable.Creator creator) {
        byte[] bytes = intent0.getByteArrayExtra(s);
        // A missing extra gives null rather than an error.
        return bytes == null ? null : ParcelUtils.fromBytes(bytes, creator);
    }
}
