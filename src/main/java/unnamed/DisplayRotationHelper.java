/*
 * Decides when an ARCore session must receive new display geometry. The constructor registers for
 * display events and starts with viewportChanged set to true. Any display change sets the flag
 * again. updateSessionDisplayGeometry sends the rotation and display size only while the flag is
 * set, then clears it, so repeated calls cost nothing until the next change.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.WindowManager;

import com.google.ar.core.Session;

public final class DisplayRotationHelper implements DisplayManager.DisplayListener {
    public final DisplayManager displayManager;
    public final CameraManager cameraManager;
    public final Display display;
    /**
     * Dirty flag: set by the constructor and by onDisplayChanged, and cleared only by
     * updateSessionDisplayGeometry.
     */
    public boolean viewportChanged;

    public DisplayRotationHelper(Context context) {
        this.displayManager = (DisplayManager) context.getSystemService("display");
        this.cameraManager = (CameraManager) context.getSystemService("camera");
        this.display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        // A null handler makes the callbacks run on the calling thread's looper.
        this.displayManager.registerDisplayListener(this, null);
        this.viewportChanged = true;
    }

    public void onPause() {
        this.displayManager.unregisterDisplayListener(this);
    }

    public void updateSessionDisplayGeometry(Activity activity, Session session) {
        if (this.viewportChanged) {
            int rotation = this.display.getRotation();
            Point point = DisplayUtil.getDisplaySize(activity);
            session.setDisplayGeometry(rotation, point.x, point.y);
            this.viewportChanged = false;
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        // Every display id marks the viewport as changed, not only the default display.
        this.viewportChanged = true;
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }
}
