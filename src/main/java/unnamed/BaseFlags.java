/*
 * Abstract base whose constructor accepts a FlagsToken and ignores it; default flags are zero.
 */
package unnamed;

public abstract class BaseFlags {
   public static final int DEFAULT_FLAGS = 0;

   public BaseFlags(FlagsToken token) {
   }
}
