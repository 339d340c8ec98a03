/*
 * Parcelable value holding a name and a flag, with equality and hash both based on the two fields.
 * writeToParcel writes a header, the name as field 1 and the flag as field 2, then closes the
 * header; CREATOR is a ParcelCreator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class StringBooleanPair extends a0 {
    public static final Parcelable.Creator<StringBooleanPair> CREATOR = new ParcelCreator();
    public final boolean flag;
    public final String name;

    public StringBooleanPair(String name, boolean flag) {
        this.name = name;
        this.flag = flag;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof StringBooleanPair) {
            StringBooleanPair j = (StringBooleanPair) other;
            // name must be non-null here, since equals is called on it.
            if (this.name.equals(j.name) && this.flag == j.flag) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.name, Boolean.valueOf(this.flag));
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        String i = this.name;
        // The returned header position must be passed to finishObjectHeader after every field is
        // written.
        int a = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeString(dest, 1, i, false);
        ParcelWriter.writeBoolean(dest, 2, this.flag);
        ParcelWriter.finishObjectHeader(dest, a);
    }
}
