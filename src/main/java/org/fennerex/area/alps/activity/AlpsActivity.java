package org.fennerex.area.alps.activity;

import unnamed.BackHandler;
import unnamed.ChannelSettings;
import unnamed.MainActivity;

/**
 * The launcher: the Google Play build, checked by the licence server.
 */
public class AlpsActivity extends MainActivity {

    @Override
    public ChannelSettings.DistributionChannel createStartupMode() {
        return ChannelSettings.DistributionChannel.GooglePlay;
    }

    @Override
    public BackHandler createBackHandler() {
        return new IMLicenseChecker(this);
    }
}
