/*
 * Parcelable holder for a PendingIntent, checked non-null at construction and written in
 * safe-parcel form as field 1, with PendingIntentCreator as its CREATOR.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelPendingIntent extends AbstractSafeParcelable {

  public static final Parcelable.Creator<SafeParcelPendingIntent> CREATOR = new PendingIntentCreator();

  public final PendingIntent pendingIntent;

  public SafeParcelPendingIntent(PendingIntent pendingIntent) {
    this.pendingIntent = (PendingIntent) Preconditions2.checkNotNull(pendingIntent);
  }

  public PendingIntent getPendingIntent() {
    return pendingIntent;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The header position returned here must be handed to finishObjectHeader after all fields are
    // written.
    int safeParcelPosition = ParcelWriter.beginObjectHeader(out);
    ParcelWriter.writeParcelable(
            out,
            /*field=*/ 1,
            getPendingIntent(),
            flags,
            false);
    ParcelWriter.finishObjectHeader(out, safeParcelPosition);
  }
}
