/*
 * Click listener that passes each click, with its view, to the photo browser fragment's static
 * backup-click handler.
 */
package unnamed;

import android.view.View;

public final class ClickForwarder implements View.OnClickListener {
    public final PhotoBrowserFragment owner;

    public ClickForwarder(PhotoBrowserFragment photoBrowserFragment) {
        this.owner = photoBrowserFragment;
    }

    @Override
    public final void onClick(View view) {
        PhotoBrowserFragment.onBackupClick(this.owner, view);
    }
}
