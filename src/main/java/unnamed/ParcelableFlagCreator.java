/*
 * Reads and writes one boolean in the safe-parcel format. writeItem writes it as field 1 inside an
 * object header. createFromParcel walks that header's fields, keeps field 1, skips every other
 * field, and then builds a BooleanParcelable2.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableFlagCreator implements Parcelable.Creator<BooleanParcelable2> {
  public static void writeItem(BooleanParcelable2 flag, Parcel out, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(out);
    SafeParcelWriter.writeBoolean(out, 1, flag.isEnabled());
    SafeParcelWriter.finishObjectHeader(out, start);
  }

  @Override
  public BooleanParcelable2 createFromParcel(Parcel in) {
    int size = SafeParcelReader.validateObjectHeader(in);
    // Stays false when the parcel holds no field 1.
    boolean enabled = false;
    // size is the end position returned by validateObjectHeader. If field 1 appears more than
    // once, the last value read wins.
    while (in.dataPosition() < size) {
      int field = SafeParcelReader.readHeader(in);
      if (SafeParcelReader.getFieldId(field) != 1) {
        // Skip every field other than the flag.
        SafeParcelReader.skipUnknownField(in, field);
      } else {
        enabled = SafeParcelReader.readBoolean(in, field);
      }
    }
    // Checks that reading stopped exactly at the end position of the object.
    SafeParcelReader.ensureAtEnd(in, size);
    return new BooleanParcelable2(enabled);
  }

  @Override
  public BooleanParcelable2[] newArray(int size) {
    return new BooleanParcelable2[size];
  }
}
