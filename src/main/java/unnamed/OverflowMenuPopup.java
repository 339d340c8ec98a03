/*
 * Menu popup whose N override lets the superclass handle the flag first, then passes the same flag
 * to the object j0 returns, cast to e.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.view.menu.e;
import androidx.appcompat.view.menu.g;
import androidx.appcompat.view.menu.l;

public class OverflowMenuPopup extends l {
    public OverflowMenuPopup(Context context, MenuModel menuModel, g callback) {
        super(context, menuModel, callback);
    }

    @Override
    public void N(boolean show) {
        super.N(show);

        // Pass the change on to the parent menu as well
        e menuPopupHelper = (e)this.j0();
        menuPopupHelper.N(show);
    }
}
