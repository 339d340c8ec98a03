/*
 * TextView helpers built on two view-keyed maps from the progressbutton library, returned by a.g()
 * and a.e(). hasProgress checks whether the view is a key in a.g(). cancelAnimations cancels and
 * forgets the view's animator list in a.e(). The text setters cancel existing animations before
 * building a text colour animation.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.text.SpannableString;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class ProgressButtonKt {
    public static final <T extends TextView> void applyTextColorAnimation(T view, SpannableString spannableString) {
        cancelAnimations(view);
        // A missing entry for the view is reported through CharsetHelper.reportNull before the
        // throw.
        Object progressParams = com.github.razir.progressbutton.a.g().get(view);
        if (progressParams == null) {
            CharsetHelper.reportNull();
            throw null;
        }
        ValueCheck.verify(progressParams);
        int[] colors = new int[2];
        int textColor = getTextColor(view);
        // fade the text in from fully transparent to its own color
        colors[0] = ColorTools.withAlpha(textColor, 0);
        colors[1] = textColor;
        ObjectAnimator.ofInt(view, "textColor", colors);
        throw null;
    }

    public static final <T extends TextView> void cancelAnimations(T view) {
        if (com.github.razir.progressbutton.a.e().containsKey(view)) {
            List<Animator> list = (List<Animator>) com.github.razir.progressbutton.a.e().get(view);
            if (list == null) {
                CharsetHelper.reportNull();
                throw null;
            }
            // Iterates a copy, so the loop is not disturbed if cancelling an animator changes the
            // stored list.
            for (Animator animator : new ArrayList<>(list)) {
                animator.cancel();
            }
            // The entry is removed after cancelling, so a later hasProgress-style lookup in this
            // map no longer finds the view.
            com.github.razir.progressbutton.a.e().remove(view);
        }
    }

    public static final <T extends TextView> int getTextColor(T view) {
        Object progressParams = com.github.razir.progressbutton.a.g().get(view);
        if (progressParams == null) {
            CharsetHelper.reportNull();
            throw null;
        }
        ValueCheck.verify(progressParams);
        throw null;
    }

    public static final <T extends TextView> boolean hasProgress(T view) {
        return com.github.razir.progressbutton.a.g().containsKey(view);
    }

    public static final <T extends TextView> void setSpannableText(T view, String str) {
        // A null string is passed on as a null SpannableString rather than an empty one.
        applyTextColorAnimation(view, str != null ? new SpannableString(str) : null);
    }
}
