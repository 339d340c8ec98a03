/*
 * Growable list of primitive longs. size counts the valid entries while the backing array may be
 * longer; clear resets only the count, add grows the array when needed and then appends, and
 * contains scans only the first size entries.
 */
package unnamed;

public class LongArrayList implements LongCollection {
   public long[] values;
   public int size;

   public void clear() {
      this.size = 0;
   }

   /**
    * A capacity of zero does nothing. Otherwise a null or shorter array is replaced by one of
    * exactly capacity length that holds the old contents; the array never shrinks.
    */
   public void ensureCapacity(int capacity) {
      if (capacity != 0) {
         long[] current = this.values;
         if (current == null || current.length < capacity) {
            synchronized(this) {
               current = new long[capacity];
               long[] old = this.values;
               if (old != null) {
                  System.arraycopy(old, 0, current, 0, old.length);
               }

               this.values = current;
            }
         }
      }

   }

   public long get(int index) {
      return this.values[index];
   }

   public int getSize() {
      return this.size;
   }

   public void add(long value) {
      // Grows to exactly size + 1, so appending to a full list of 3 copies it into a new array of
      // 4.
      this.ensureCapacity(this.size + 1);
      long[] current = this.values;
      int index = this.size++;
      current[index] = value;
   }

   @Override
   public boolean contains(long value) {
      long[] current = this.values;
      // Before the first add the array is null, so nothing is contained.
      if (current == null) {
         return false;
      } else {
         for(int i = 0; i < this.size; ++i) {
            if (current[i] == value) {
               return true;
            }
         }

         return false;
      }
   }
}
