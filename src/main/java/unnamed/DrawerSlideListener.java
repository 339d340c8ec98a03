/*
 * Runs setup once each time the navigation drawer starts to open. It refreshes the live panorama,
 * builds or collapses the drawer menu and updates the account icon, rechecking the account when a
 * user is signed in. menuOpenHandled limits this to one run per opening.
 */
package unnamed;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.parse.ParseUser;

public class DrawerSlideListener extends DrawerLayout.SimpleDrawerListener {
    private final MainActivity activity;
    public boolean menuOpenHandled = false;
    
    public DrawerSlideListener(MainActivity parent) {
        super();
        activity = parent;
    }
    
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if (!menuOpenHandled && activity.getLivePanoFragment() != null) {
            activity.getLivePanoFragment().getController().refresh();
            
            if (activity.drawerAdapter == null) {
                activity.initDrawerListView();
            }
            activity.drawerAdapter.collapseAllGroups();
            activity.refreshProfileIcon();
            if (ParseUser.getCurrentUser() != null) {
                AccountService.execute(succeeded -> activity.refreshProfileIcon());
            }
            menuOpenHandled = true;
        }
        // An offset of 0 means the drawer is fully closed, so the next slide runs the setup again.
        if (slideOffset <= 0.0) {
            menuOpenHandled = false;
        }
        super.onDrawerSlide(drawerView, slideOffset);
    }
}
