/*
 * Interface exposing a list of items, a Style and an fn0 instance.
 */
package unnamed;

import java.util.List;

public interface ComponentRegistry {
   List getItems();

   Style getStyle();

   fn0 getPresenter();
}
