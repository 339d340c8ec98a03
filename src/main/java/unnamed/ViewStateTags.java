/*
 * Keeps a lazily created ViewTagState on each view under a fixed tag key. It can reset that state
 * across a whole view tree or across a group's children, and it can set a boolean flag tag.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

public abstract class ViewStateTags {
    public static final int stateTagKey = ViewStateTagIds.stateTag;
    public static final int flagTagKey = ViewStateTagIds.flagTag;

    public static final void resetTree(View view) {
        // Views that had no state get a new one here, because getTagState attaches it on first
        // use.
        for (Iterator iterator = ViewTreeIterables.viewsOf(view).iterator(); iterator.hasNext();) {
            View child = (View) iterator.next();
            getTagState(child).reset();
        }
    }

    public static final void resetChildren(ViewGroup viewGroup) {
        for (Iterator iterator = ViewGroupIterables.childrenOf(viewGroup).iterator(); iterator.hasNext();) {
            View child = (View) iterator.next();
            getTagState(child).reset();
        }
    }

    public static final ViewTagState getTagState(View view) {
        int key = stateTagKey;
        Object tag = view.getTag(key);
        // Any tag under this key is cast to ViewTagState, so a tag of another type throws
        // ClassCastException.
        if (tag != null) {
            return (ViewTagState) tag;
        }

        // After this, later calls on the same view return this same object.
        ViewTagState state = new ViewTagState();
        view.setTag(key, state);
        return state;
    }

    public static final void setFlag(View view, boolean flag) {
        view.setTag(flagTagKey, Boolean.valueOf(flag));
    }

}
