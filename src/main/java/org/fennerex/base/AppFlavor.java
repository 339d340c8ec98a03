package org.fennerex.base;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import org.fennerex.base.common.CoordinateText;

/**
 * What the installed flavour of the older app is: its globe, its panorama style, the data version
 * of its areas and whether it was sold through the Amazon store (no Play services there). Set by
 * MainScreen.onCreate; until then the Alps flavour's values apply.
 */
public final class AppFlavor {
    private static GlobeType globeType = GlobeType.Alps;
    private static GpsType gpsType = GpsType.Standard;
    private static int dataVersion = 1;
    private static boolean amazon = false;

    private AppFlavor() {
    }

    public static void init(GlobeType globe, GpsType type, int version, Resources resources, boolean amazonBuild) {
        if (globe != null)
            globeType = globe;
        if (type != null)
            gpsType = type;
        dataVersion = version;
        amazon = amazonBuild;
    }

    public static GlobeType getGlobeType() {
        return globeType;
    }

    public static GpsType getGpsType() {
        return gpsType;
    }

    public static int getDataVersion() {
        return dataVersion;
    }

    public static boolean isAmazon() {
        return amazon;
    }

    /** Preferences key of the favourites list; one list per globe. */
    public static String getFavoritesKey() {
        return "favorites_" + globeType.name().toLowerCase();
    }

    /** The viewpoints a first start of the flavour opens with; the Earth flavour has none. */
    public static List<CoordinateText> getDefaultViewpoints(GlobeType globe) {
        List<CoordinateText> list = new ArrayList<CoordinateText>();
        if (globe == GlobeType.Alps) {
            CoordinateText gornergrat = new CoordinateText(45.9833, 7.7847);
            gornergrat.setName("Gornergrat");
            gornergrat.setElevation(3089);
            gornergrat.setDirection(250.0f);
            list.add(gornergrat);
        }
        return list;
    }
}
