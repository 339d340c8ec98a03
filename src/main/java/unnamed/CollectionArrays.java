/*
 * Copies a collection into an Object array, either a fresh one or one the caller passes, where
 * size() only sets the starting capacity and the iterator decides the final length. Both overloads
 * run the same loop. They fill a slot, grow the array by about half when it is full and the
 * iterator still has elements, and trim the copy to the count read when the iterator runs out
 * early. For an empty collection the first overload returns the shared EMPTY_ARRAY, so callers get
 * the same zero-length instance each time.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public abstract class CollectionArrays {
   public static final Object[] EMPTY_ARRAY;

   /**
    * Returns EMPTY_ARRAY when size() is 0 or the iterator is empty at once; otherwise the returned
    * array's length equals the number of elements the iterator produced.
    */
   public static final Object[] toArray(final Collection collection) {
      int size = collection.size();
      if (size == 0) {
         return EMPTY_ARRAY;
      } else {
         Iterator iterator = collection.iterator();
         if (!iterator.hasNext()) {
            return EMPTY_ARRAY;
         } else {
            Object[] result = new Object[size];
            int index = 0;

            while (true) {
               int next = index + 1;
               result[index] = iterator.next();
               // The array is full: return it as is if nothing remains, else grow it before the
               // next store.
               if (next >= result.length) {
                  if (!iterator.hasNext()) {
                     return result;
                  }

                  // grow by roughly 1.5x, capped just below Integer.MAX_VALUE
                  int grown = next * 3 + 1 >>> 1;
                  size = grown;
                  // Example: next 10 gives 31 >>> 1 = 15 slots. When next*3+1 is too large for the
                  // shift to recover, grown is no larger than next and the size is pinned at
                  // 2147483645; an array already that long cannot grow, hence OutOfMemoryError.
                  if (grown <= next) {
                     size = 2147483645;
                     if (next >= 2147483645) {
                        throw new OutOfMemoryError();
                     }
                  }

                  result = Arrays.copyOf(result, size);
               } else if (!iterator.hasNext()) {
                  // Fewer elements came than size() reported, so the copy is trimmed to the count
                  // actually read.
                  return Arrays.copyOf(result, next);
               }

               index = next;
            }
         }
      }
   }

   /**
    * Fills the caller's array when size() fits, otherwise a new array of the same component type,
    * so the result's runtime type matches array's; array must be non-null because its length is
    * read.
    */
   public static final Object[] toArray(Collection collection, Object[] array) {
      int size = collection.size();
      if (size == 0) {
         if (!(array.length == 0)) {
            // For an empty collection the caller's array comes back with slot 0 set to null to
            // mark where the contents end.
            array[0] = null;
         }

         return array;
      } else {
         Iterator iterator = collection.iterator();
         if (!iterator.hasNext()) {
            if (!(array.length == 0)) {
               array[0] = null;
            }

            return array;
         } else {
            Object[] result;
            if (size <= array.length) {
               result = array;
            } else {
               // Sized by size(); the loop below still grows or trims it if the iterator
               // disagrees.
               Object created = Array.newInstance(array.getClass().getComponentType(), size);
               result = (Object[]) created;
            }

            int index = 0;

            while (true) {
               int next = index + 1;
               result[index] = iterator.next();
               if (next >= result.length) {
                  if (!iterator.hasNext()) {
                     return result;
                  }

                  // grow by roughly 1.5x, capped just below Integer.MAX_VALUE
                  int capacity = next * 3 + 1 >>> 1;
                  if (capacity <= next) {
                     capacity = 2147483645;
                     if (next >= 2147483645) {
                        throw new OutOfMemoryError();
                     }
                  }

                  result = Arrays.copyOf(result, capacity);
               } else if (!iterator.hasNext()) {
                  // The elements ended before the caller's array was full: null the slot after the
                  // last element and return that same array.
                  if (result == array) {
                     array[next] = null;
                     return array;
                  }

                  // A newly created or grown array is trimmed to the element count instead.
                  return Arrays.copyOf(result, next);
               }

               index = next;
            }
         }
      }
   }

   static {
      // The one zero-length array that the first overload hands out for empty input.
      Object[] empty = new Object[0];
      EMPTY_ARRAY = empty;
   }
}
