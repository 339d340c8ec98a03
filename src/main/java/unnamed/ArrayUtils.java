/*
 * Static array helpers: an empty array with another array's runtime component type, a deep hash,
 * and a check on a range's end index.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;

public abstract class ArrayUtils {

  public static final Object[] newTypedArray(Object[] array, int size) {
    // The new array takes the argument's runtime component type, so a String[] argument yields a
    // String[] of the given size with every slot null.
    Object newInstance = Array.newInstance(array.getClass().getComponentType(), size);
    return (Object[]) newInstance;
  }

  public static int deepHashCode(Object[] array) {
    return Arrays.deepHashCode(array);
  }

  public static final void checkToIndex(int toIndex, int size) {
    if (toIndex <= size) {
      return;
    }
    // Only reached when toIndex exceeds size; e.g. toIndex 5 with size 4 hands both values to
    // Kotlin's range check.
    kotlin.collections.ArraysKt.copyOfRangeToIndexCheck(toIndex, size);
  }
}
