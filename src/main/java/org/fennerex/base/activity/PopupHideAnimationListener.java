/*
 * Only onAnimationEnd acts, so the popup stays visible while it animates out and leaves the layout
 * afterwards.
 */
package org.fennerex.base.activity;

import android.view.View;
import android.view.animation.Animation;

/** Hides the peak popup once its hide animation has run. */
final class PopupHideAnimationListener implements Animation.AnimationListener {
    private final MainScreen screen;

    PopupHideAnimationListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the hidden popup also takes no space in the layout.
        screen.peakPopupLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
