/*
 * Click listener that captures a photo's bitmap, item, three float values, text and JSON when it
 * is created. On click it passes all of them, together with the clicked view, to the fragment's
 * static share handler.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import org.json.JSONObject;

public final class ShareClickListener implements View.OnClickListener {
    public final PhotoBrowserFragment fragment;
    public final Bitmap bitmap;
    public final PhotoItem photoItem;
    /**
     * The three floats are passed on unchanged and in this order, so their positions must match
     * handleShareClick's parameters.
     */
    public final float firstValue;
    public final float secondValue;
    public final float thirdValue;
    public final String text;
    public final JSONObject json;

    public ShareClickListener(PhotoBrowserFragment fragment, Bitmap bitmap, PhotoItem photoItem, float firstValue, float secondValue, float thirdValue, String text, JSONObject json) {
        this.fragment = fragment;
        this.bitmap = bitmap;
        this.photoItem = photoItem;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.text = text;
        this.json = json;
    }

    @Override
    public final void onClick(View view) {
        // The fragment goes in as the first argument of a static call, and the clicked view is the
        // only value not fixed at construction.
        PhotoBrowserFragment.handleShareClick(this.fragment, this.bitmap, this.photoItem, this.firstValue, this.secondValue, this.thirdValue, this.text, this.json, view);
    }
}
