package org.fennerex.area.alps.activity;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.fennerex.area.alps.R;

import unnamed.BackHandler;
import unnamed.LicenseCheckConsumer;
import unnamed.LicenseCheckResult;
import unnamed.LicenseCheckTask;
import unnamed.MainActivity;

/**
 * Asks the licence server whether this device's licence key is licensed. A licensed answer is
 * stored, so later starts skip the check; any other answer clears it and shows the licence
 * dialog, which only leaves the app.
 */
public class IMLicenseChecker extends BackHandler {
    public static final Executor executor = Executors.newSingleThreadExecutor();

    public IMLicenseChecker(MainActivity activity) {
        super(activity);
    }

    @Override
    public void check() {
        executor.execute(new LicenseCheckTask(this, getLicenseSeed()));
    }

    /**
     * Runs off the main thread; the answer is handed to the main thread.
     */
    public static void processLicense(IMLicenseChecker checker, String licenseKey) {
        LicenseCheckResult result = LicenseServer.request(checker.activity.getPackageName(), licenseKey);
        new Handler(Looper.getMainLooper()).post(() -> new LicenseCheckConsumer(checker).accept(result));
    }

    public static void handleLicenseResult(IMLicenseChecker checker, LicenseCheckResult result) {
        Log.i("horizonapp", "License: licensed " + result.licensed);
        if (result.licensed) {
            checker.storeLicense();
            return;
        }
        checker.clearLicense();
        if (!checker.activity.isFinishing()) {
            createLicenseDialog(checker.activity, R.string.license_not_licensed, result.detail).show();
        }
    }
}
