/*
 * Passes each accepted value, cast to LicenseCheckResult, together with the stored checker to
 * IMLicenseChecker.handleLicenseResult; any other type fails the cast.
 */
package unnamed;

import org.fennerex.area.alps.activity.IMLicenseChecker;

public final class LicenseCheckConsumer implements Consumer2 {
    public final IMLicenseChecker checker;

    public LicenseCheckConsumer(IMLicenseChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void accept(Object obj) {
        IMLicenseChecker.handleLicenseResult(this.checker, (LicenseCheckResult) obj);
    }
}
