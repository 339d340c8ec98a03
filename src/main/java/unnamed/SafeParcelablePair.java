/*
 * Value pair of two optional byte sequences, compared field by field through ObjectHelper.equal
 * and parceled as byte-array fields 1 and 2, a null sequence being written as a null array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelablePair extends AbstractSafeParcelable {
  public final ByteSequence first;

  public final ByteSequence second;

  public static final Parcelable.Creator<SafeParcelablePair> CREATOR = new BytesPairCreator();

  public SafeParcelablePair(ByteSequence first,
          ByteSequence second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public final boolean equals(Object object) {
    // Any other type, including null, is unequal; the class is final, so no subclass can match.
    if (!(object instanceof SafeParcelablePair)) {
      return false;
    }
    SafeParcelablePair safeParcelablePair = (SafeParcelablePair) object;
    return ObjectHelper.equal(this.first, safeParcelablePair.first)
            && ObjectHelper.equal(this.second, safeParcelablePair.second);
  }

  @Override
  public final int hashCode() {
    // Hashes the same two fields that equals compares, so equal pairs get equal hashes.
    return ObjectHelper.hash(this.first, this.second);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    ByteSequence myByte = first;
    int a2 = ParcelWriter.beginObjectHeader(parcel);
    ParcelWriter.writeByteArray(parcel, 1, myByte == null ? null : myByte.toByteArray(),false);
    ByteSequence myByte2 = second;
    ParcelWriter.writeByteArray(parcel, 2, myByte2 != null ? myByte2.toByteArray(): null,false);
    ParcelWriter.finishObjectHeader(parcel, a2);
  }
}
