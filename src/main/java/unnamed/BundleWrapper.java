/*
 * Parcelable holder for an Android Bundle. The constructor rejects a null bundle through getClass.
 * writeToParcel hands the work to il0.c, and the il0 CREATOR rebuilds the object from a parcel.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class BundleWrapper extends a0 {

    public static final Companion Companion = new Companion(null);
    public final Bundle bundle;
    public static final Parcelable.Creator<BundleWrapper> CREATOR = new il0();

    public BundleWrapper(Bundle bundle) {
        bundle.getClass();
        this.bundle = bundle;
    }

    public final Bundle getBundle() {
        return this.bundle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.getClass();
        il0.c(this, dest, flags);
    }

    public static final class Companion {
        public Companion() {}

        /**
         * The marker argument only distinguishes this overload and is ignored.
         */
        public Companion(cx constructorMarker) {
            this();
        }
    }
}
