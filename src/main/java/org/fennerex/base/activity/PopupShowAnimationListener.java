/*
 * Makes the popup visible as the show animation starts, so the animation can be seen. It does so
 * again when the animation ends, so the popup is left visible once the animation is over.
 */
package org.fennerex.base.activity;

import android.view.View;
import android.view.animation.Animation;

/** Shows the peak popup as its show animation starts. */
final class PopupShowAnimationListener implements Animation.AnimationListener {
    private final MainScreen screen;

    PopupShowAnimationListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        screen.peakPopupLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        screen.peakPopupLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
