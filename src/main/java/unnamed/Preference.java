/*
 * An immutable pair of a string key and a nullable Long value, with value-based equals, hashCode
 * and toString.
 */
package unnamed;

public final class Preference {
    public final String key;
    public final Long value;

    public Preference(String key, Long value) {
        this.key = key;
        this.value = value;
    }

    public Preference(String key, boolean value) {
        // True is stored as 1 and false as 0, so Preference(k, true) equals Preference(k, 1L).
        this(key, value ? 1L : 0L);
    }

    public final String getKey() {
        return this.key;
    }

    public final Long getValue() {
        return this.value;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Preference)) {
            return false;
        }
        Preference other = (Preference) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise compares with equals.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.key, other.key)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.value, other.value)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The hash is 31 times the key's hash plus the value's hash, with a null value counting as
        // 0; for example, a null value gives just 31 * key.hashCode().
        int hashCode = this.key.hashCode() * 31;
        Long value = this.value;
        return hashCode + (value == null ? 0 : value.hashCode());
    }

    public String toString() {
        return "Preference(key=" + this.key + ", value=" + this.value + ')';
    }
}
