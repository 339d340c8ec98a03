/*
 * Reads the link from the screen's viewpoint and puts it on the clipboard as plain text, labelled
 * with the viewpoint's name. It shows the link in a short toast and then closes the screen's
 * popups.
 */
package org.fennerex.base.activity.info;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import org.fennerex.base.view.info.PopupViewpointShareView;

/** Copy button of the share popup: puts the viewpoint link on the clipboard. */
final class CopyLinkClickListener implements View.OnClickListener {
    private final InfoViewpointScreen screen;
    private final PopupViewpointShareView popupView;

    CopyLinkClickListener(InfoViewpointScreen screen, PopupViewpointShareView popupView) {
        this.screen = screen;
        this.popupView = popupView;
    }

    @Override
    public void onClick(View v) {
        String link = screen.viewpoint.getLink();
        ClipboardManager cm = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is the viewpoint name, and its text is the link.
        cm.setPrimaryClip(ClipData.newPlainText(screen.viewpoint.getName(), link));
        Toast.makeText(screen.getApplicationContext(), link, Toast.LENGTH_SHORT).show();
        // Closing the popups afterwards keeps the share popup from staying open after the copy.
        screen.dismissPopups();
    }
}
