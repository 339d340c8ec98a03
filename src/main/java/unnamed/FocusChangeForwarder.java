/*
 * Forwards each focus change to AnimationHost.handleFocusChange, along with the stored owner and
 * the view.
 */
package unnamed;

import android.view.View;

public final class FocusChangeForwarder implements View.OnFocusChangeListener {
    public final AnimationHost owner;

    public FocusChangeForwarder(AnimationHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        AnimationHost.handleFocusChange(this.owner, view, hasFocus);
    }
}
