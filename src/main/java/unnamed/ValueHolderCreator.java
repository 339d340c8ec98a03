package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ValueHolderCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    int parentPosition = ParcelReader.beginHeader(in);
    // Values kept when their field is absent: version 0 and a null name.
    int version = 0;
    String name = null;
    while (in.dataPosition() < parentPosition) {
      int field = ParcelReader.readFieldHeader(in);
      int fieldId = ParcelReader.getFieldId(field);
      switch (fieldId) {
        case 1:
          version = ParcelReader.readInt(in, field);
          break;
        case 2:
          name = ParcelReader.readString(in, field);
          break;
        // Unknown field ids are skipped, so fields added by a newer writer do not break reading.
        default:
          ParcelReader.skipField(in, field);
          break;
      }
    }

    ParcelReader.finishHeader(in, parentPosition);

    return new NamedVersion(version, name);
  }

  @Override
  public final Object[] newArray(int size) {
    return new NamedVersion[size];
  }
}
