/*
 * Rebuilds SafeParcelable objects from their marshalled bytes, either given directly or read from
 * an Intent byte-array extra.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelUtils {
    public static com.google.android.gms.common.internal.safeparcel.SafeParcelable fromBytes(byte[] bytes, Parcelable.Creator creator) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(creator);
        Parcel parcel0 = Parcel.obtain();
        // The whole array is unmarshalled and the position reset to 0 so the creator reads from
        // the first byte. The pooled Parcel is recycled once the object is built.
        parcel0.unmarshall(bytes, 0, bytes.length);
        parcel0.setDataPosition(0);
        com.google.android.gms.common.internal.safeparcel.SafeParcelable result = (com.google.android.gms.common.internal.safeparcel.SafeParcelable)creator.createFromParcel(parcel0);
        parcel0.recycle();
        return result;
    }

    public static com.google.android.gms.common.internal.safeparcel.SafeParcelable fromIntentExtra(Intent intent0, String s, Parcelable.Creator creator) {
        byte[] bytes = intent0.getByteArrayExtra(s);
        // A missing extra gives null instead of an exception.
        return bytes == null ? null : ParcelUtils.fromBytes(bytes, creator);
    }
}
