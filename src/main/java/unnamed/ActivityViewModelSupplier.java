/*
 * Supplies the result of ComponentActivity.B for the stored activity, calling it anew on each get
 * rather than once at construction.
 */
package unnamed;

import androidx.activity.ComponentActivity;

public final class ActivityViewModelSupplier implements Supplier2 {
    public final ComponentActivity activity;

    public ActivityViewModelSupplier(ComponentActivity componentActivity) {
        this.activity = componentActivity;
    }

    @Override
    public final Object get() {
        return ComponentActivity.B(this.activity);
    }
}
