package unnamed;

import org.fennerex.base.jni.JniMain;

/**
 * Drives the native app through its life: folders and pre-initialisation, loading, and the
 * update and frame calls of the render loop.
 */
public class DataManager implements RenderManager.RenderCallback {
    public final MainActivity activity;

    public DataManager(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Hands the data, cache and library folders to the native side and pre-initialises it. Runs
     * again after the data folder moved.
     */
    public static void init(MainActivity activity) {
        JniMain.initPathNames(FileUtils.getStorageDir(activity).getPath(), activity.getCacheDir().getAbsolutePath(),
                activity.getApplicationInfo().nativeLibraryDir);
        activity.getNativeMain().preinit();
    }

    /**
     * Loads the app's data and the renderer's textures.
     */
    public void load() {
        JniMain main = activity.getNativeMain();
        main.initializeApp(activity.getApplicationInfo().nativeLibraryDir, activity.getAssets(),
                FileUtils.getStorageDir(activity).getPath());
        activity.initTextures();
    }

    @Override
    public void onFrame(double dt) {
        JniMain main = activity.getNativeMain();
        if (main != null) {
            main.onWindowFrame(dt);
        }
    }

    @Override
    public void onUpdate(double dt, boolean forceExpensiveCalls) {
        JniMain main = activity.getNativeMain();
        if (main != null) {
            main.updateApp(dt);
        }
    }

    /**
     * Resumes the native app once it asks for it and a surface is ready.
     */
    @Override
    public boolean tryResume(boolean isSurfaceReady) {
        JniMain main = activity.getNativeMain();
        if (main != null && isSurfaceReady && main.shouldResumeApp()) {
            main.resumeApp();
            return true;
        }
        return false;
    }

    @Override
    public boolean isIdle() {
        JniMain main = activity.getNativeMain();
        return main == null || !main.isAppInitialized();
    }

    @Override
    public void shutdown() {
        JniMain main = activity.getNativeMain();
        if (main != null) {
            main.notifyShuttingDown();
            main.shutdownApp();
        }
    }

    @Override
    public void onResume() {
        JniMain main = activity.getNativeMain();
        if (main != null) {
            main.requestResumeApp();
        }
        if (activity.renderContext != null) {
            activity.renderContext.onResume();
        }
    }

    @Override
    public void onPause() {
        JniMain main = activity.getNativeMain();
        if (main != null) {
            main.onPausing();
            main.pauseApp();
        }
        if (activity.renderContext != null) {
            activity.renderContext.onPause();
        }
    }
}
