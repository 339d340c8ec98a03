/*
 * An immutable Parcelable that wraps one boolean. Writing to a Parcel is delegated to
 * BooleanParcelableCreator, which also serves as the CREATOR that rebuilds instances.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holding a single boolean.
 */
public final class BooleanParcelable extends AbstractSafeParcelable {
    public static final Companion companion = new Companion(null);

    public static final Parcelable.Creator<BooleanParcelable> CREATOR = new BooleanParcelableCreator();

    public final boolean enabled;

    public BooleanParcelable(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        BooleanParcelableCreator.write(this, parcel, flags);
    }

    @SuppressWarnings("unused")
    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored, and this constructor just delegates to the no-arg one.
         */
        public Companion(ConstructorMarker constructorMarker) {
            this();
        }
    }
}
