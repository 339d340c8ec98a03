/*
 * Parcelable holding a single boolean flag. Writing is handed to ParcelableFlagCreator.writeItem,
 * and an instance of that same class serves as CREATOR, so the parcel layout for writing and
 * reading is defined in one place. The Companion holds no state.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.os.Parcel;
import android.os.Parcelable;

public final class BooleanParcelable2 extends AbstractSafeParcelable {
    public static final Companion COMPANION = new Companion((DefaultConstructorMarker) null);
    public static final Parcelable.Creator<BooleanParcelable2> CREATOR = new ParcelableFlagCreator();
    /**
     * Final, so it is fixed at construction; isEnabled returns it unchanged.
     */
    public final boolean enabled;

    public BooleanParcelable2(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelableFlagCreator.writeItem(this, parcel, i);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
