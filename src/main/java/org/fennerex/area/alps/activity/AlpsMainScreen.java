package org.fennerex.area.alps.activity;

import android.net.Uri;

import org.fennerex.base.GlobeType;
import org.fennerex.base.GpsType;
import org.fennerex.base.activity.MainScreen;

/**
 * The older version's main screen of this flavour: the Alps globe, standard style. Started by
 * intent only.
 */
public class AlpsMainScreen extends MainScreen {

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
