/*
 * Function that maps a View to an iterator over its direct children. It returns null when the view
 * is not a ViewGroup. ViewGroupIterables.descendantsOf uses it to expand each element.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

public final class ViewDescendantsFunction implements Function {
   public static final ViewDescendantsFunction INSTANCE = new ViewDescendantsFunction();

   public final Iterator childrenOf(View input) {
      Iterator children = null;
      ViewGroup group;
      if (input instanceof ViewGroup) {
         group = (ViewGroup)input;
      } else {
         group = null;
      }

      if (group != null) {
         LazySequence sequence = ViewGroupIterables.childrenOf(group);
         if (sequence != null) {
            children = sequence.iterator();
         }
      }

      // null rather than an empty iterator signals a view with no child list.
      return (Iterator)children;
   }

   @Override
   public Object invoke(Object input) {
      return childrenOf((View)input);
   }
}
