package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableFlagCreator implements Parcelable.Creator<BooleanParcelable2> {
  /**
   * Writes the flag under field id 1, the id createFromParcel reads.
   */
  public static void writeItem(BooleanParcelable2 flag, Parcel out, int flags) {
    int start = ParcelWriter.beginObjectHeader(out);
    ParcelWriter.writeBoolean(out, 1, flag.isEnabled());
    ParcelWriter.finishObjectHeader(out, start);
  }

  @Override
  public BooleanParcelable2 createFromParcel(Parcel in) {
    // Reads fields until the end of the object. Unknown ids are skipped, and a missing flag yields
    // false.
    int size = ParcelReader.readObjectHeader(in);
    boolean enabled = false;
    while (in.dataPosition() < size) {
      int field = ParcelReader.readHeader(in);
      if (ParcelReader.getFieldId(field) != 1) {
        // Skip every field other than the flag.
        ParcelReader.skipUnknownField(in, field);
      } else {
        enabled = ParcelReader.readBoolean(in, field);
      }
    }
    ParcelReader.finishObjectHeader(in, size);
    return new BooleanParcelable2(enabled);
  }

  @Override
  public BooleanParcelable2[] newArray(int size) {
    return new BooleanParcelable2[size];
  }
}
