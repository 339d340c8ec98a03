package org.fennerex.area.alps.activity;

import unnamed.LicenseCheckResult;

/**
 * Stand-in for the licence server, which can't be reached from here: it refuses every licence
 * key.
 */
final class LicenseServer {

    static LicenseCheckResult request(String packageName, String licenseKey) {
        return new LicenseCheckResult(false, "");
    }
}
