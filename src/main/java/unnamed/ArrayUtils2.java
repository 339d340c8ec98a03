/*
 * Static helpers for copying, slicing, filling, growing and sorting arrays, built on
 * System.arraycopy and java.util.Arrays. Most entry points call getClass() on their array
 * arguments first, which throws NullPointerException on null before any work starts. The
 * WithDefaults variants turn a bit mask into concrete bounds and then call the plain copy or fill
 * method, so the work and its bounds checks happen in one place per element type.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public abstract class ArrayUtils2 extends ArrayUtilsBase {
   /**
    * The list comes from ArraysAdapter.asList; the getClass() calls before and after make a null
    * array or a null result fail at once with NullPointerException.
    */
   public static List asList(Object[] array) {
      array.getClass();
      List list = ArraysAdapter.asList(array);
      list.getClass();
      return list;
   }

   /**
    * Copies the half-open range [startIndex, endIndex) into destination from destinationOffset on,
    * and returns destination itself. Example: source {1,2,3,4}, start 1, end 3, offset 0 writes 2
    * and 3 into destination[0] and destination[1]. If endIndex is below startIndex the length is
    * negative and System.arraycopy throws IndexOutOfBoundsException.
    */
   public static byte[] copyBytesInto(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex) {
      source.getClass();
      destination.getClass();
      System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
      return destination;
   }

   public static int[] copyIntsInto(int[] source, int[] destination, int destinationOffset, int startIndex, int endIndex) {
      source.getClass();
      destination.getClass();
      System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
      return destination;
   }

   public static long[] copyLongsInto(long[] source, long[] destination, int destinationOffset, int startIndex, int endIndex) {
      source.getClass();
      destination.getClass();
      System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
      return destination;
   }

   public static Object[] copyObjectsInto(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
      source.getClass();
      destination.getClass();
      System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
      return destination;
   }

   // Bits 2, 4 and 8 of mask select the default for offset, start and end.
   public static byte[] copyBytesIntoWithDefaults(
      byte[] source,
      byte[] destination,
      int destinationOffset,
      int startIndex,
      int endIndex,
      int mask,
      Object marker
   ) {
      // Example: mask 10 (bits 2 and 8) with a source of length 5 copies source[startIndex..5) to
      // destination from index 0.
      int offset = destinationOffset;
      if ((mask & 2) != 0) {
         offset = 0;
      }

      int start = startIndex;
      if ((mask & 4) != 0) {
         start = 0;
      }

      int end = endIndex;
      if ((mask & 8) != 0) {
         end = source.length;
      }

      return copyBytesInto(source, destination, offset, start, end);
   }

   /**
    * Same mask layout as the byte version: 2 zeroes the offset, 4 zeroes the start, 8 ends at
    * source.length.
    */
   public static int[] copyIntsIntoWithDefaults(
      int[] source, int[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker
   ) {
      int offset = destinationOffset;
      if ((mask & 2) != 0) {
         offset = 0;
      }

      int start = startIndex;
      if ((mask & 4) != 0) {
         start = 0;
      }

      int end = endIndex;
      if ((mask & 8) != 0) {
         end = source.length;
      }

      return copyIntsInto(source, destination, offset, start, end);
   }

   public static Object[] copyObjectsIntoWithDefaults(
      Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker
   ) {
      int offset = destinationOffset;
      if ((mask & 2) != 0) {
         offset = 0;
      }

      int start = startIndex;
      if ((mask & 4) != 0) {
         start = 0;
      }

      int end = endIndex;
      if ((mask & 8) != 0) {
         end = source.length;
      }

      return copyObjectsInto(source, destination, offset, start, end);
   }

   public static byte[] copyOfRangeBytes(byte[] array, int fromIndex, int toIndex) {
      // checkToIndex gets toIndex and the length before copying; Arrays.copyOfRange then returns a
      // new array of toIndex - fromIndex elements and throws IllegalArgumentException when
      // fromIndex is greater than toIndex.
      array.getClass();
      ArrayUtils.checkToIndex(toIndex, array.length);
      array = Arrays.copyOfRange(array, fromIndex, toIndex);
      array.getClass();
      return array;
   }

   public static Object[] copyOfRangeObjects(Object[] array, int fromIndex, int toIndex) {
      array.getClass();
      ArrayUtils.checkToIndex(toIndex, array.length);
      array = Arrays.copyOfRange(array, fromIndex, toIndex);
      array.getClass();
      return array;
   }

   public static void fillBytes(byte[] array, byte element, int fromIndex, int toIndex) {
      array.getClass();
      Arrays.fill(array, fromIndex, toIndex, element);
   }

   public static void fillObjects(Object[] array, Object element, int fromIndex, int toIndex) {
      array.getClass();
      Arrays.fill(array, fromIndex, toIndex, element);
   }

   public static final void fillBooleans(boolean[] array, boolean element, int fromIndex, int toIndex) {
      array.getClass();
      Arrays.fill(array, fromIndex, toIndex, element);
   }

   /**
    * Bit positions differ from the copy helpers: here 2 resets fromIndex to 0 and 4 sets the end
    * to array.length, so mask 6 fills the whole array.
    */
   public static void fillObjectsWithDefaults(Object[] array, Object element, int fromIndex, int toIndex, int mask, Object marker) {
      if ((mask & 2) != 0) {
         fromIndex = 0;
      }

      int end = toIndex;
      if ((mask & 4) != 0) {
         end = array.length;
      }

      fillObjects(array, element, fromIndex, end);
   }

   public static void fillBooleansWithDefaults(
      boolean[] array, boolean element, int fromIndex, int toIndex, int mask, Object marker
   ) {
      int start = fromIndex;
      if ((mask & 2) != 0) {
         start = 0;
      }

      int end = toIndex;
      if ((mask & 4) != 0) {
         end = array.length;
      }

      fillBooleans(array, element, start, end);
   }

   /**
    * Grows by exactly one slot through Arrays.copyOf, so the caller must use the returned array;
    * the input array is left as it was. Example: {a, b} plus c gives a new {a, b, c}. Each call
    * copies every element.
    */
   public static Object[] appendElement(Object[] array, Object element) {
      array.getClass();
      int length = array.length;
      array = Arrays.copyOf(array, length + 1);
      array[length] = element;
      return array;
   }

   public static final void sortNatural(Object[] array) {
      array.getClass();
      // Arrays of zero or one element are skipped; otherwise the elements must be mutually
      // Comparable or Arrays.sort throws ClassCastException.
      if (array.length > 1) {
         Arrays.sort(array);
      }

   }

   public static final void sortWith(Object[] array, Comparator comparator) {
      array.getClass();
      // The comparator is checked before the length test, so a null comparator fails even for an
      // empty array.
      comparator.getClass();
      if (array.length > 1) {
         Arrays.sort(array, comparator);
      }

   }
}
