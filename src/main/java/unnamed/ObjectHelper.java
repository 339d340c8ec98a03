package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;

public abstract class ObjectHelper {
  /**
   * Null-safe equality check. Returns true if both values are null or the first value equals the
   * second. Returns false if only one value is null.
   */
  public static boolean equal(Object event1, Object event2) {
    // The identity check makes two nulls equal and skips equals() for the same instance, so
    // equals() is only called on a non-null first value.
    return event1 == event2 || (event1 != null && event1.equals(event2));
  }


  /** Returns a hash code for multiple objects. */
  public static int hash(Object... objects) {
    // Element order matters: hash(a, b) and hash(b, a) usually differ. A null array gives 0.
    return Arrays.hashCode(objects);
  }

  /**
   * Creates an instance of {@link ToStringHelper}, which builds strings like
   * {@code "ClassName{x=1, y=2}"} from the simple class name of {@code self}.
   */
  public static ToStringHelper toStringHelper(Object self) {
    return new ToStringHelper(self, null);
  }

  /**
   * Support class for {@link ObjectHelper#toStringHelper}.
   */
  public static final class ToStringHelper {
    public final Object target;
    public final List entries;

    /**
     * The byte array is ignored and may be null.
     */
    public ToStringHelper(Object target, byte[] unused) {
      com.google.android.gms.common.internal.Preconditions.checkNotNull(target);
      this.target = target;
      this.entries = new ArrayList();
    }

    /**
     * Adds a name/value pair to the formatted output in {@code name=value} format. If {@code value}
     * is {@code null}, the string {@code "null"} is used.
     */
    public ToStringHelper add(String name, Object value) {
      String entry = com.google.android.gms.common.internal.Preconditions.checkNotNull(name) + "=" + value;
      entries.add(entry);
      return this;
    }

    /**
     * Returns the simple class name of the target followed by the entries in braces.
     */
    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder(100).append(target.getClass().getSimpleName()).append('{');
      String separator = "";
      List entries = this.entries;
      // The separator stays empty until after the first entry, so there is no leading comma. With
      // no entries the result is "Name{}".
      for (int i = 0, count = entries.size(); i < count; i++) {
        builder.append(separator).append((String) entries.get(i));
        separator = ", ";
      }
      return builder.append('}').toString();
    }
  }
}
