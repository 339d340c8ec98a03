/*
 * Supplier that reads the maximum fling velocity from the stored ViewConfiguration on every get
 * and returns it boxed as an Integer.
 */
package unnamed;

import android.view.ViewConfiguration;

public final class FlingVelocityProvider implements androidx.core.util.Supplier {
    public final ViewConfiguration viewConfiguration;

    public FlingVelocityProvider(ViewConfiguration viewConfiguration) {
        this.viewConfiguration = viewConfiguration;
    }

    @Override
    public final Object get() {
        return viewConfiguration.getScaledMaximumFlingVelocity();
    }
}
