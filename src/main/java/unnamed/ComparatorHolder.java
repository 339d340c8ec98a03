/*
 * Resolves one shared Comparator at class load and keeps it in a static field. It takes the first
 * constant of a nested enum that is looked up by name.
 */
package unnamed;

import java.util.Comparator;
import java.util.Objects;

public abstract class ComparatorHolder {
   public static final String comparatorClassName = ComparatorHolder.class.getName().concat("$UnsafeComparator");
   public static final Comparator comparator;

   // Prefers the nested UnsafeComparator enum when it can be loaded, else the fallback.
   static {
      Comparator resolved;
      try {
         Object[] enumConstants = Class.forName(comparatorClassName).getEnumConstants();
         Objects.requireNonNull(enumConstants);
         // A missing class or a non-enum class (null constants) throws, and so does an empty
         // constant array. Each of these lands in the catch, which selects the fallback.
         resolved = (Comparator)((Object[])enumConstants)[0];
      } catch (Throwable e) {
         resolved = FallbackComparator.INSTANCE;
      }

      comparator = resolved;
   }
}
