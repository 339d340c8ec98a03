/*
 * Random-access List contract that can be made immutable and asked whether it is still mutable.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface ChunkableList extends List, RandomAccess {
   void makeImmutable();

   boolean isMutable();

   ChunkableList sliceFrom(int capacity);
}
