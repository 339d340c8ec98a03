/*
 * Turns edge-to-edge off, colors the status bar by resolving statusBarColors against
 * isConfigCreated, uses the navigation colors' base value, and requests light status bar
 * appearance only when isConfigCreated is false.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public final class WindowStyler extends WindowStyleBase {
    @Override
    public void applyStyle(ThemeColors statusBarColors, ThemeColors navigationBarColors, Window window, View view, boolean isConfigCreated, boolean isLastConfig) {
        WindowUtils.setEdgeToEdge(window, false);

        window.setStatusBarColor(statusBarColors.resolveColor(isConfigCreated));
        window.setNavigationBarColor(navigationBarColors.baseColor());
        boolean lightStatusIcons = !isConfigCreated;
        InsetsHelper insetsHelper = new InsetsHelper(window, view);
        insetsHelper.setAppearanceLight(lightStatusIcons);
    }
}
