/*
 * Click listener that passes its stored Button and the clicked item to
 * com.google.android.material.button.a.a and returns that call's boolean.
 */
package unnamed;

import android.view.MenuItem;
import android.widget.Button;

public final class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    private final Button button;

    public MenuItemClickListener(Button b) {
        this.button = b;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        return com.google.android.material.button.a.a(this.button, it);
    }
}
