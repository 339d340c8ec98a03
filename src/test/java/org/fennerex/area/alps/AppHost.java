package org.fennerex.area.alps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import org.fennerex.area.alps.activity.AlpsActivity;
import org.fennerex.area.alps.activity.IMLicenseChecker;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device the app runs on under Robolectric: one with OpenGL ES 3.0. Starts the launcher and
 * waits for the licence check.
 */
public final class AppHost {

    public static ActivityController<AlpsActivity> start(Intent intent) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles = new ConfigurationInfo();
        gles.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        ActivityController<AlpsActivity> controller = Robolectric.buildActivity(AlpsActivity.class, intent).setup();
        settle();
        return controller;
    }

    /**
     * Lets the licence check's worker finish and runs what it posted to the main thread.
     */
    public static void settle() throws Exception {
        IMLicenseChecker.executor.execute(() -> { });
        java.util.concurrent.FutureTask<Void> done = new java.util.concurrent.FutureTask<>(() -> null);
        IMLicenseChecker.executor.execute(done);
        done.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
