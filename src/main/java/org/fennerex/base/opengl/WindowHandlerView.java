/*
 * Forwards single-finger touches on this SurfaceView to a native window controller, and collects
 * pinch scale, rotation and double-tap state for callers to poll. Each touch event goes to all
 * three gesture detectors first, whose listeners update the shared fields below. Direct forwarding
 * stops while a pinch is in progress or once a second finger has gone down, until the gesture
 * ends. Until setJniWindow supplies a controller, touches are consumed and ignored. Callers read
 * state through the getters and clear it with the reset and clear methods.
 */
package org.fennerex.base.opengl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import unnamed.NativeWindowController;
import unnamed.RotationGestureDetector;

public class WindowHandlerView extends SurfaceView {
    /**
     * Gates all touch handling: while null, onTouchEvent returns true without feeding the
     * detectors.
     */
    private NativeWindowController jniWindow;
    private ScaleGestureDetector scaleDetector;
    private float rotationDegrees = 0.0f;
    private float scaleFactor = 1.0f;
    private float scaleFocusX = 0.0f;
    private float scaleFocusY = 0.0f;
    private float scaleFocusDeltaX = 0.0f;
    private float scaleFocusDeltaY = 0.0f;
    /**
     * False between onScaleBegin and the first onScale of a pinch, so that step records the focus
     * without adding to the focus deltas.
     */
    private boolean scaling = false;
    private RotationGestureDetector rotationDetector;
    private float doubleTapX = 0.0f;
    private float doubleTapY = 0.0f;
    /**
     * Stays true after a double tap until clearDoubleTap is called.
     */
    private boolean doubleTapped = false;
    private GestureDetector tapDetector;
    private boolean multiTouch = false;

    public WindowHandlerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built here so the detectors are never null by the time onTouchEvent uses them.
        initGestureDetectors(context, attrs, 0);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent e) {
        if (this.jniWindow != null) {
            this.scaleDetector.onTouchEvent(e);
            this.rotationDetector.onTouchEvent(e);
            this.tapDetector.onTouchEvent(e);
            // The action masked with 0xff equal to ACTION_POINTER_DOWN marks a second finger going
            // down. Only ACTION_UP or ACTION_CANCEL clear the flag again.
            if ((e.getAction() & 255) == 5) {
                this.multiTouch = true;
            } else if (e.getAction() == 1 || e.getAction() == 3) {
                this.multiTouch = false;
            }
            // ACTION_UP clears multiTouch just above, so the final lift of a two-finger gesture is
            // still forwarded as onTouchEnded unless a pinch is still in progress.
            if (this.scaleDetector.isInProgress() || this.multiTouch) {
                return true;
            }
            if (e.getAction() == 0) {
                float x = e.getX();
                float y = e.getY();
                this.jniWindow.isPointInView(x, y);
                this.jniWindow.onTouchBegin(x, y);
            } else if (e.getAction() == 2) {
                float x2 = e.getX();
                float y2 = e.getY();
                this.jniWindow.onTouchMoved(x2, y2);
            } else if (e.getAction() == 1) {
                float x3 = e.getX();
                float y3 = e.getY();
                this.jniWindow.onTouchEnded(x3, y3);
            } else if (e.getAction() == 3) {
                float x4 = e.getX();
                float y4 = e.getY();
                this.jniWindow.onTouchLeave(x4, y4);
            }
        }
        return true;
    }

    /**
     * The AttributeSet and style arguments are not read.
     */
    public final void initGestureDetectors(Context ctx, AttributeSet set, int defStyle) {
        this.scaleDetector = new ScaleGestureDetector(ctx, new ScaleListener());
        this.rotationDetector = new RotationGestureDetector(ctx, new RotationListener());
        this.tapDetector = new GestureDetector(ctx, new DoubleTapListener());
    }

    public void setJniWindow(NativeWindowController window) {
        this.jniWindow = window;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {
        }

        @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor accumulates across steps and pinches until resetScale. For example, steps
            // of 1.1 then 0.9 leave 0.99.
            WindowHandlerView.this.scaleFactor *= detector.getScaleFactor();
            float currentFocusX = detector.getFocusX();
            float currentFocusY = detector.getFocusY();
            // The delta adds the previous focus minus the current one. For example, a focus moving
            // from 100 to 90 adds +10 to the X delta.
            if (WindowHandlerView.this.scaling) {
                WindowHandlerView.this.scaleFocusDeltaX += WindowHandlerView.this.scaleFocusX - currentFocusX;
                WindowHandlerView.this.scaleFocusDeltaY += WindowHandlerView.this.scaleFocusY - currentFocusY;
            }
            WindowHandlerView.this.scaleFocusX = currentFocusX;
            WindowHandlerView.this.scaleFocusY = currentFocusY;
            WindowHandlerView.this.scaling = true;
            return true;
        }

        @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Stops the next onScale from measuring a delta against the previous pinch's last
            // focus.
            WindowHandlerView.this.scaling = false;
            return true;
        }
    }

    private class RotationListener implements RotationGestureDetector.OnRotationListener {
        private RotationListener() {
        }

        @Override // unnamed.RotationGestureDetector.OnRotationListener
        public boolean onRotate(float rotationDegrees, float focusX, float focusY) {
            // Each rotation step is limited to +/-20 degrees
            float rotationDegrees2 = -rotationDegrees;
            if (rotationDegrees2 < -20.0f) {
                rotationDegrees2 = -20.0f;
            }
            if (rotationDegrees2 > 20.0f) {
                rotationDegrees2 = 20.0f;
            }
            WindowHandlerView.this.rotationDegrees += rotationDegrees2;
            return true;
        }
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        private DoubleTapListener() {
        }

        @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
        public boolean onDoubleTap(MotionEvent e) {
            WindowHandlerView.this.doubleTapX = e.getX();
            WindowHandlerView.this.doubleTapY = e.getY();
            WindowHandlerView.this.doubleTapped = true;
            return true;
        }
    }

    public float getDoubleTapX() {
        return this.doubleTapX;
    }

    public float getDoubleTapY() {
        return this.doubleTapY;
    }

    public float getRotationRadians() {
        float f = this.rotationDegrees;
        // Zero is returned directly, skipping the conversion. Otherwise, for example, 180 degrees
        // gives about 3.1416.
        return f == 0.0f ? 0.0f : (float) Math.toRadians(f);
    }

    public float getScaleFactor() {
        return this.scaleFactor;
    }

    public float getScaleFocusDeltaX() {
        return this.scaleFocusDeltaX;
    }

    public float getScaleFocusDeltaY() {
        return this.scaleFocusDeltaY;
    }

    public float getScaleFocusX() {
        return this.scaleFocusX;
    }

    public float getScaleFocusY() {
        return this.scaleFocusY;
    }

    public boolean isDoubleTapped() {
        return this.doubleTapped;
    }

    public void clearDoubleTap() {
        this.doubleTapped = false;
    }

    public void resetRotation() {
        this.rotationDegrees = 0.0f;
    }

    /**
     * Focus X and Y are left unchanged. Only the factor and the accumulated deltas return to their
     * neutral values.
     */
    public void resetScale() {
        this.scaleFactor = 1.0f;
        this.scaleFocusDeltaX = 0.0f;
        this.scaleFocusDeltaY = 0.0f;
    }

    public void resetTouch() {
        this.multiTouch = false;
        // Ends any touch the native side still considers active, reporting it at the origin.
        NativeWindowController nativeWindowController = this.jniWindow;
        if (nativeWindowController != null) {
            nativeWindowController.onTouchEnded(0.0f, 0.0f);
        }
    }
}
