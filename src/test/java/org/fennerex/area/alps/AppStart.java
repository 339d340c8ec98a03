/*
 * Starts the launcher through AppHost with native graphics, prints an indented tree of every
 * visible view in its window and in the latest showing dialog, then draws both into one ARGB
 * bitmap saved as PNG. The print and the screenshot both come from the state that AppHost.start
 * has already settled.
 */
package org.fennerex.area.alps;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.fennerex.area.alps.activity.AlpsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the launcher under Robolectric, prints what its window and
 * any dialog show, and saves a screenshot to target/screenshot.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        View root = activity.getWindow().getDecorView();
        System.out.println("== window: " + activity.getClass().getName());
        print(root, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        // Math.max keeps both sizes at least 1, because createBitmap rejects a zero width or
        // height, which a decor view that was never laid out reports.
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            // Centres the dialog over the window: a 1080x1920 root and a 900x600 dialog shift the
            // canvas by (90, 660).
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(new File("target/screenshot.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/screenshot.png");
    }

    static void print(View v, String indent) {
        // Returning here also drops the whole subtree of a hidden view, since children are only
        // visited below.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = "";
        try {
            // Ids of zero or less, such as View.NO_ID, get no name; an id with no resource entry
            // makes the lookup throw, and the catch leaves the id empty.
            id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException e) {
            // an id without a resource name
        }
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
