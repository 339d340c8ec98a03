/*
 * Builds a plain-text ACTION_SEND intent with the viewpoint's name as subject and its link as
 * body. It wraps the intent in a chooser titled with the name and closes the popups whether or not
 * an app could be started.
 */
package org.fennerex.base.activity.info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import org.fennerex.base.view.info.PopupViewpointShareView;

/** E-mail button of the share popup: sends the viewpoint link through a mail (share) app. */
final class OpenLinkClickListener implements View.OnClickListener {
    private final InfoViewpointScreen screen;
    private final PopupViewpointShareView popupView;

    OpenLinkClickListener(InfoViewpointScreen screen, PopupViewpointShareView popupView) {
        this.screen = screen;
        this.popupView = popupView;
    }

    @Override
    public void onClick(View v) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, screen.viewpoint.getName());
        send.putExtra(Intent.EXTRA_TEXT, screen.viewpoint.getLink());
        try {
            // The chooser offers every app that accepts plain text, not only mail apps.
            screen.startActivity(Intent.createChooser(send, screen.viewpoint.getName()));
        } catch (ActivityNotFoundException e) {
            // no app to send with
        }
        // Runs after the catch, so the popups close even when no app takes the intent.
        screen.dismissPopups();
    }
}
