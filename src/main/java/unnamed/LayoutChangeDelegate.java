/*
 * Listener that passes each layout change of a view, with new and old bounds, to a static dispatch
 * method on LayoutChangeHandler along with the stored handler.
 */
package unnamed;

import android.view.View;

public final class LayoutChangeDelegate implements View.OnLayoutChangeListener {
    public final LayoutChangeHandler handler;

    public LayoutChangeDelegate(LayoutChangeHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        LayoutChangeHandler.dispatchLayoutChange(this.handler, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
