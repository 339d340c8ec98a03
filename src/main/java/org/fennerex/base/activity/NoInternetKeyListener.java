package org.fennerex.base.activity;

/** Keys while the no-internet dialog shows: as with the licence dialog, Back ends the main screen
 * and no key gets past it. */
final class NoInternetKeyListener extends LicenseKeyListener {

    NoInternetKeyListener(MainScreen screen) {
        super(screen);
    }
}
