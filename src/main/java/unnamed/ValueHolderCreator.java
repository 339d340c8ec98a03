/*
 * Parcelable creator that reads a safe-parcel object into a NamedVersion. Field 1 becomes the int
 * version, field 2 the name, and any other field is skipped. Missing fields leave version 0 and
 * name null.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

public final class ValueHolderCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    int parentPosition = SafeParcelReader.validateObjectHeader(in);
    int version = 0;
    String name = null;
    while (in.dataPosition() < parentPosition) {
      int field = SafeParcelReader.readHeader(in);
      int fieldId = SafeParcelReader.getFieldId(field);
      switch (fieldId) {
        case 1:
          version = SafeParcelReader.readInt(in, field);
          break;
        case 2:
          name = SafeParcelReader.createString(in, field);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, field);
          break;
      }
    }

    // Called with the same end offset that bounded the loop, once all fields have been read.
    SafeParcelReader.ensureAtEnd(in, parentPosition);

    return new NamedVersion(version, name);
  }

  @Override
  public final Object[] newArray(int size) {
    // Returns a NamedVersion array of the requested size with every slot null.
    return new NamedVersion[size];
  }
}
