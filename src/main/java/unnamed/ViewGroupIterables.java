/*
 * Exposes a ViewGroup's direct children as a lazy sequence whose iterator reads the group live on
 * every call. A descendants sequence flattens those children through ViewDescendantsFunction.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

public abstract class ViewGroupIterables {
   public static final Iterator childIterator(final ViewGroup group) {
      final class ChildIterator implements Iterator, MappedMarker {
         public int index;

         @Override
         public View next() {
            // The index advances even when getChildAt returns null, and that case throws instead
            // of returning null.
            View child = group.getChildAt(this.index++);
            if (child != null) {
               return child;
            } else {
               throw new IndexOutOfBoundsException();
            }
         }

         @Override
         public boolean hasNext() {
            // The child count is read again on every call, so views added or removed during
            // iteration change what is visited.
            return this.index < group.getChildCount();
         }

         @Override
         public void remove() {
            // Decrementing first removes the view that next just returned. The following view then
            // slides into that slot and is returned next.
            group.removeViewAt(--this.index);
         }
      }

      return (Iterator)(new ChildIterator());
   }

   public static final LazySequence childrenOf(final ViewGroup group) {
      return (LazySequence)(new LazySequence() {
         @Override
         public Iterator iterator() {
            // Each iterator call starts a fresh walk at index 0, so the sequence can be iterated
            // more than once.
            return childIterator(group);
         }
      });
   }

   public static final LazySequence descendantsOf(final ViewGroup group) {
      return (LazySequence)(new LazySequence() {
         @Override
         public Iterator iterator() {
            LazySequence children = childrenOf(group);
            // Each child is passed to ViewDescendantsFunction.INSTANCE. For a ViewGroup it returns
            // that group's child iterator, and for any other view it returns null.
            return (Iterator)(new FlatteningIterator(children.iterator(), (Function)ViewDescendantsFunction.INSTANCE));
         }
      });
   }
}
