/*
 * Abstract contract for offsetting a view: subclasses give start and end offsets, derive an inset
 * from margins, and apply an offset directly or through an animator.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

public abstract class ViewInsetAnimator {
    public abstract int getStartOffset();

    public abstract int getEndOffset();

    public abstract int getInset(View view, ViewGroup.MarginLayoutParams marginLayoutParams);

    public abstract void applyOffset(View view, int offset);

    public abstract ViewPropertyAnimator createAnimator(View view, int offset);
}
