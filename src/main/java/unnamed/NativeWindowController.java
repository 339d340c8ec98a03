/*
 * Wraps a set of abstract native entry points, each taking a handle as its first argument, behind
 * instance methods that supply the stored windowHandle. attach ties the controller to a JniMain
 * and creates a handle, and release frees the handle and detaches. The download methods move tasks
 * and results between Java and native code, keyed by the DownloadMode ordinal. Input, drawing,
 * bgfx setup and lifecycle calls are thin forwards.
 */
package unnamed;

import java.nio.ByteBuffer;

import org.fennerex.base.jni.JniMain;

public abstract class NativeWindowController {
    /**
     * Set by attach and cleared by release; this is the JniMain the controller is registered with
     * as a listener.
     */
    public JniMain jniMain;
    /**
     * Opaque native handle passed by the wrapper methods; null means no window is held.
     */
    public Object windowHandle;

    public abstract boolean androidBackButtonPressed(Object obj);

    public abstract void closeAllViews(Object obj);

    public abstract String commandQueueDequeue(Object obj);

    public abstract boolean commandQueueIsEmpty(Object obj);

    public abstract void downloadControllerCancelDownloads(Object obj, int i);

    public abstract void downloadControllerCannotResolveCDN(Object obj, int i);

    public abstract String downloadControllerCdnHosts(Object obj, int i);

    public abstract void downloadControllerHandleDownloadTaskFailed(Object obj, int i, String str, int type);

    public abstract void downloadControllerHandleDownloadTaskSucceeded(Object obj, int i, ByteBuffer byteBuffer, int offset, int length, String str, int type);

    public abstract boolean downloadControllerHasDownloadTasks(Object obj, int i);

    public abstract void downloadControllerInitDownload(Object obj, int i);

    public abstract String downloadControllerLastDownloadTaskHttpHeaderRange(Object obj, int i);

    public abstract int downloadControllerLastDownloadTaskId(Object obj, int i);

    public abstract String downloadControllerLastDownloadTaskIfRange(Object obj, int i);

    public abstract String downloadControllerLastDownloadTaskRemotePath(Object obj, int i);

    public abstract void downloadControllerNoInternetConnection(Object obj, int i);

    public abstract void downloadControllerPopLastDownloadTask(Object obj, int i);

    public abstract void draw(Object obj, double d, float f, float f2);

    public abstract void handleDoubleTap(Object obj, float f, float f2);

    public abstract void handleScaleGesture(Object obj, float f, float f2, float f3, float f4, float f5);

    public abstract void handleTouchBegin(Object obj, float f, float f2);

    public abstract void handleTouchEnded(Object obj, float f, float f2);

    public abstract void handleTouchLeave(Object obj, float f, float f2);

    public abstract void handleTouchMoved(Object obj, float f, float f2);

    /**
     * Receives the JniMain's handle rather than windowHandle and returns a new window handle.
     */
    public abstract Object initWindowHandle(Object obj);

    public abstract boolean pointInView(Object obj, float f, float f2);

    public abstract String windowName(Object obj);

    public abstract void activateForDemo(Object obj);

    public abstract void pausing(Object obj, boolean z);

    public abstract void releaseWindow(Object obj);

    public abstract void setupBgfx(Object obj, Object nativeWindow, float f, float f2, float f3, boolean z);

    public abstract void update(Object obj, double d, float f, float f2);

    public abstract void updateNativeWindow(Object obj, Object nativeWindow, float f, float f2);

    public abstract boolean getIsBgfxSetup(Object obj);

    public abstract void releaseHandle(Object obj);

    public abstract void pause(Object obj);

    public abstract void resume(Object obj);

    public Object attach(JniMain owner) {
        // The listener is registered before the handle is created. The returned handle is not
        // stored, so hasWindow and the wrappers see it only once windowHandle is assigned.
        this.jniMain = owner;
        owner.addListener(this);
        return initWindowHandle(owner.handle);
    }

    public void release() {
        // Locking on this makes the check, the release and the clearing one step, so two
        // concurrent release calls free the handle once.
        synchronized (this) {
            // With no handle held this does nothing, so a second call after a release is skipped.
            if (hasWindow()) {
                releaseHandle(this.windowHandle);
                // Clearing right after the release turns hasWindow false, so later release calls
                // skip the handle.
                this.windowHandle = null;
                if (this.jniMain != null) {
                    this.jniMain.removeListener(this);
                    this.jniMain = null;
                }
            }
        }
    }

    public boolean hasWindow() {
        return this.windowHandle != null;
    }

    public void releaseWindowIfActive() {
        // Unlike release, this keeps windowHandle and the listener registration, so hasWindow
        // stays true afterwards.
        if (hasWindow()) {
            releaseWindow(this.windowHandle);
        }
    }

    public void pauseWindow() {
        // This forward and the ones below check no state and pass windowHandle even when it is
        // null.
        pause(this.windowHandle);
    }

    public void resumeWindow() {
        resume(this.windowHandle);
    }

    public boolean isPointInView(float f, float f2) {
        return pointInView(this.windowHandle, f, f2);
    }

    public String getWindowName() {
        return windowName(this.windowHandle);
    }

    public void setupBgfxWindow(Object obj, float f, float f2, float f3, boolean z) {
        setupBgfx(this.windowHandle, obj, f, f2, f3, z);
    }

    public boolean isBgfxSetup() {
        return getIsBgfxSetup(this.windowHandle);
    }

    public void updateWindow(double d, float f, float f2) {
        update(this.windowHandle, d, f, f2);
    }

    public void refreshNativeWindow(Object obj, float f, float f2) {
        updateNativeWindow(this.windowHandle, obj, f, f2);
    }

    public void closeViews() {
        closeAllViews(this.windowHandle);
    }

    public boolean onBackPressed() {
        return androidBackButtonPressed(this.windowHandle);
    }

    public void activateDemo() {
        activateForDemo(this.windowHandle);
    }

    public void setPausing(boolean z) {
        pausing(this.windowHandle, z);
    }

    public boolean isCommandQueueEmpty() {
        return commandQueueIsEmpty(this.windowHandle);
    }

    public String dequeueCommand() {
        return commandQueueDequeue(this.windowHandle);
    }

    // Reads the last queued download task and removes it from the native queue.
    public DownloadTaskInfo popDownloadTask(DownloadMode source) {
        // DownloadMode crosses to native code as its ordinal, so reordering its constants
        // changes which native queue is addressed.
        int ordinal = source.ordinal();
        // An empty queue for the mode returns null before any task field is read.
        if (!downloadControllerHasDownloadTasks(this.windowHandle, ordinal)) {
            return null;
        }
        // All four fields are read from the last task before it is popped; popping first would
        // make these reads refer to a different task or to an empty queue.
        int taskId = downloadControllerLastDownloadTaskId(this.windowHandle, ordinal);
        String remotePath = downloadControllerLastDownloadTaskRemotePath(this.windowHandle, ordinal);
        String httpHeaderRange = downloadControllerLastDownloadTaskHttpHeaderRange(this.windowHandle, ordinal);
        String ifRange = downloadControllerLastDownloadTaskIfRange(this.windowHandle, ordinal);
        downloadControllerPopLastDownloadTask(this.windowHandle, ordinal);
        return new DownloadTaskInfo(taskId, remotePath, httpHeaderRange, ifRange);
    }

    public void initDownload(DownloadMode source) {
        downloadControllerInitDownload(this.windowHandle, source.ordinal());
    }

    public void cancelDownloads(DownloadMode source) {
        downloadControllerCancelDownloads(this.windowHandle, source.ordinal());
    }

    public void onDownloadSucceeded(int i, ByteBuffer byteBuffer, int offset, int length, String str, DownloadMode source) {
        downloadControllerHandleDownloadTaskSucceeded(this.windowHandle, i, byteBuffer, offset, length, str, source.ordinal());
    }

    public void onDownloadFailed(int i, String str, DownloadMode source) {
        downloadControllerHandleDownloadTaskFailed(this.windowHandle, i, str, source.ordinal());
    }

    public String[] getCdnHosts(DownloadMode source) {
        String downloadControllerCdnHosts = downloadControllerCdnHosts(this.windowHandle, source.ordinal());
        // Null or empty input maps to an empty array, because splitting "" would give one empty
        // host.
        if (downloadControllerCdnHosts == null || downloadControllerCdnHosts.isEmpty()) {
            return new String[0];
        }
        // Hosts arrive newline-separated: "a\nb\n" splits to [a, b], since split drops trailing
        // empty entries.
        return downloadControllerCdnHosts.split("\n");
    }

    public void reportCdnUnresolved(DownloadMode source) {
        downloadControllerCannotResolveCDN(this.windowHandle, source.ordinal());
    }

    public void notifyNoInternet(DownloadMode source) {
        downloadControllerNoInternetConnection(this.windowHandle, source.ordinal());
    }

    public void drawFrame(double d, float f, float f2) {
        draw(this.windowHandle, d, f, f2);
    }

    public void onDoubleTap(float f, float f2) {
        handleDoubleTap(this.windowHandle, f, f2);
    }

    public void onScaleGesture(float f, float f2, float f3, float f4, float f5) {
        handleScaleGesture(this.windowHandle, f, f2, f3, f4, f5);
    }

    public void onTouchBegin(float f, float f2) {
        handleTouchBegin(this.windowHandle, f, f2);
    }

    public void onTouchLeave(float f, float f2) {
        handleTouchLeave(this.windowHandle, f, f2);
    }

    public void onTouchMoved(float f, float f2) {
        handleTouchMoved(this.windowHandle, f, f2);
    }

    public void onTouchEnded(float f, float f2) {
        handleTouchEnded(this.windowHandle, f, f2);
    }
}
