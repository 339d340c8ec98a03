package org.fennerex.base.common.licensing;

import java.util.Date;

/** Until when a test build may run; set by MainScreen.checkLicense. */
public final class LicenseStore {
    private static Date validUntil = null;

    private LicenseStore() {
    }

    public static void setValidUntil(Date date) {
        validUntil = date;
    }

    public static Date getValidUntil() {
        return validUntil;
    }
}
