/*
 * Parcelable value carrying a key string and a Bundle of extras in final fields. Writing is
 * delegated to CredentialPayloadCreator, which also serves as the CREATOR for rebuilding instances
 * from a Parcel.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class CredentialPayload extends AbstractSafeParcelable {
    public static final Companion Companion = new Companion(null);
    public static final Parcelable.Creator<CredentialPayload> CREATOR = new CredentialPayloadCreator();
    public final String key;
    public final Bundle extras;

    public CredentialPayload(String key, Bundle extras) {
        super();
        // getClass() makes a null key or extras throw NullPointerException before any field is
        // set.
        key.getClass();
        extras.getClass();
        this.key = key;
        this.extras = extras;
    }

    public final Bundle getExtras() {
        return extras;
    }

    public final String getKey() {
        return key;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.getClass();
        // Field order is owned by CredentialPayloadCreator, and its read side must match it.
        CredentialPayloadCreator.writeToParcel(this, parcel, flags);
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(ConstructorMarker marker) {
            this();
        }
    }
}
