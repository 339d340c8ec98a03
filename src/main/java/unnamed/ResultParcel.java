/*
 * Parcelable result with a bundle, an array of rollout infos, an int and a ConfigData.
 * writeToParcel writes them under field ids 1 to 4 inside one header, whose start offset is passed
 * back to finishHeader. CREATOR must read the same ids.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ResultParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ResultParcel> CREATOR = new BundleArrayParcelCreator();
    public Bundle extras;
    public RolloutInfo[] results;
    /**
     * Holds the value passed as returnCode and is written under field id 3.
     */
    public int count;
    public ConfigData status;

    public ResultParcel(Bundle bundle, RolloutInfo[] resultInfo, int returnCode, ConfigData status) {
        this.extras = bundle;
        this.results = resultInfo;
        this.count = returnCode;
        this.status = status;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned offset must be given to finishHeader after all fields are written.
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeBundle(parcel, 1, this.extras, false);
        ParcelWriter.writeArray(parcel, 2, this.results, flags, false);
        ParcelWriter.writeInt(parcel, 3, this.count);
        ParcelWriter.writeParcelable(parcel, 4, this.status, flags, false);
        ParcelWriter.finishHeader(parcel, header);
    }
}
