/*
 * Parcelable holder of a fixed version and a changeable name, written with SafeParcelWriter;
 * setName returns the same object for chaining.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of a version and a name.
 */
public final class NamedVersion extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
  public static final Parcelable.Creator<NamedVersion> CREATOR = new ValueHolderCreator();

  public final int version;
  public String name;

  public NamedVersion() {
    // Instances built without arguments always carry version 1 and a null name.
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
    // The returned position is where finishObjectHeader later writes the total length of the
    // object.
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeInt(dest, 1, version);
    // Field ids 1 and 2 tag version and name; with false, a null name is left out of the parcel
    // rather than written as null.
    SafeParcelWriter.writeString(dest, 2, this.name, false);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}
