/*
 * Interface for a container that handles overflow menu state and display, expanded action views,
 * an icon, a menu with its presenter callback, a window callback and a window title.
 */
package unnamed;

import android.view.Menu;
import android.view.Window;

public interface DecorContentParent {
   boolean canShowOverflowMenu();

   void collapseActionView();

   void dismissPopupMenus();

   boolean hasExpandedActionView();

   boolean hasIcon();

   boolean isOverflowMenuReady();

   boolean isOverflowMenuShowing();

   void setIcon(int resId);

   void setMenu(Menu menu, androidx.appcompat.view.menu.MenuPresenter.Callback callback);

   void setWindowCallback(Window.Callback callback);

   void setWindowTitle(CharSequence title);
}
