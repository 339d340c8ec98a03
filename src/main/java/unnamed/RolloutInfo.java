/*
 * Parcelable rollout record that keeps both an int and a long version. getVersion prefers the long
 * one unless it is -1, and equality, hashing, the string form and the parcel's long field all use
 * that resolved version. The raw int version is written as its own field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a rollout with a name, a version and whether it is fully rolled out.
 */
public class RolloutInfo extends AbstractSafeParcelable {

  public static final Parcelable.Creator<RolloutInfo> CREATOR = new RolloutInfoCreator();

  public final String name;
  public final int intVersion;
  public final long longVersion;
  public final boolean fullyRolledOut;

  public RolloutInfo(String name, int version, long longVersion, boolean fullyRolledOut) {
    this.name = name;
    this.intVersion = version;
    this.longVersion = longVersion;
    this.fullyRolledOut = fullyRolledOut;
  }

  public RolloutInfo(String name, long version) {
    // The long-version constructors set the int version to -1, so getVersion returns the long
    // value unless that is also -1.
    this(name, -1, version, false);
  }

  public RolloutInfo(String name, long version, boolean fullyRolledOut) {
    this(name, -1, version, fullyRolledOut);
  }

  /** Returns whether this rollout has been fully rolled out. */
  public boolean isFullyRolledOut() {
    return fullyRolledOut;
  }

  /** Returns the rollout name. */
  public String getName() {
    return name;
  }

  /** Returns the rollout version number. */
  public long getVersion() {
    // E.g. longVersion 5 gives 5; longVersion -1 with intVersion 3 gives 3; both -1 gives -1.
    return longVersion != -1 ? longVersion : intVersion;
  }

  @Override
  public final boolean equals(Object other) {
    if (!(other instanceof RolloutInfo)) {
      return false;
    }
    RolloutInfo otherWithBounds = (RolloutInfo) other;
    // A record built with int version 3 and long -1 equals one built with long version 3, since
    // only resolved versions are compared.
    return ObjectHelper.equal(getName(), otherWithBounds.getName())
        && getVersion() == otherWithBounds.getVersion()
        && isFullyRolledOut() == otherWithBounds.isFullyRolledOut();
  }

  @Override
  public final int hashCode() {
    return ObjectHelper.hash(getName(), getVersion(), isFullyRolledOut());
  }

  @Override
  public final String toString() {
    ObjectHelper.ToStringHelper helper = ObjectHelper.toStringHelper(this);
    helper.add("name", getName());
    helper.add("version", getVersion());
    helper.add("is_fully_rolled_out", isFullyRolledOut());
    return helper.toString();
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    int parentPosition = ParcelWriter.beginHeader(dest);
    ParcelWriter.writeString(dest, 1, getName(), false);
    ParcelWriter.writeInt(dest, 2, intVersion);
    // Field 3 holds the resolved version, so a record with longVersion -1 and intVersion 3 writes
    // 3 here and also 3 in field 2.
    ParcelWriter.writeLong(dest, 3, getVersion());
    ParcelWriter.writeBoolean(dest, 4, isFullyRolledOut());
    ParcelWriter.finishHeader(dest, parentPosition);
  }
}
