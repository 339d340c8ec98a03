package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of a version and a name.
 */
public final class NamedVersion extends ParcelableBase {
  public static final Parcelable.Creator<NamedVersion> CREATOR = new NamedVersionCreator();

  public final int version;
  public String name;

  public NamedVersion() {
    // The default version is 1 and the name stays null.
    this.version = 1;
  }

  public NamedVersion(int version, String name) {
    this.version = version;
    this.name = name;
  }

  public final NamedVersion setName(String newValue) {
    this.name = newValue;
    return this;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // finishHeader needs the position returned here, so every field write must sit between the two
    // calls.
    int start = ParcelWriter.beginHeader(dest);
    // Field ids 1 and 2 tag the values. Changing them breaks parcels that readers expect with
    // these ids.
    ParcelWriter.writeInt(dest, 1, version);
    ParcelWriter.writeString(dest, 2, this.name, false);
    ParcelWriter.finishHeader(dest, start);
  }
}
