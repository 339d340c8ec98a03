/*
 * Supplier that returns the view configuration's scaled minimum fling velocity, read again on each
 * get and boxed as an Integer.
 */
package unnamed;

import android.view.ViewConfiguration;

public final class MinFlingVelocitySupplier implements androidx.core.util.Supplier {
    public final ViewConfiguration viewConfiguration;

    public MinFlingVelocitySupplier(ViewConfiguration viewConfiguration) {
        this.viewConfiguration = viewConfiguration;
    }

    @Override
    public final Object get() {
        return viewConfiguration.getScaledMinimumFlingVelocity();
    }
}
