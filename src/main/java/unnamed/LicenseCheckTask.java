/*
 * Runnable that captures a checker and a license key, so IMLicenseChecker.processLicense can be
 * run later on whatever thread or executor receives the task.
 */
package unnamed;

import org.fennerex.area.alps.activity.IMLicenseChecker;

public final class LicenseCheckTask implements Runnable {
    public final IMLicenseChecker checker;
    public final String licenseKey;

    public LicenseCheckTask(IMLicenseChecker checker, String licenseKey) {
        this.checker = checker;
        this.licenseKey = licenseKey;
    }

    @Override
    public final void run() {
        IMLicenseChecker.processLicense(this.checker, this.licenseKey);
    }
}
