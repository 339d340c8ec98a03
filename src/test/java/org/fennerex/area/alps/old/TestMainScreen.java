package org.fennerex.area.alps.old;

import android.net.Uri;

import org.fennerex.base.GlobeType;
import org.fennerex.base.GpsType;
import org.fennerex.base.activity.MainScreen;

/** A flavour of the older main screen for the tests: the Alps globe, standard style. */
public class TestMainScreen extends MainScreen {
    @Override
    public GlobeType getMapType() {
        return GlobeType.Alps;
    }

    @Override
    public GpsType getPanoramaStyle() {
        return GpsType.Standard;
    }

    @Override
    protected Uri getDataUri() {
        return Uri.parse("file:///android_asset/alps");
    }
}
