/*
 * Carries one viewpoint between screens, storage and links: fromIntent/writeTo use the EXTRA_
 * keys, fromPreferences/saveTo the private "viewpoint" preferences, and fromUri/getLink the geo:
 * and share-link forms. Every reader starts from an empty instance whose latitude and longitude
 * are NaN, so input it cannot read leaves isValid false instead of producing a position. Text
 * output goes through getCoordinatesText, which formats with the coordinate format of the device
 * settings and gives an empty string for an invalid position.
 */
package org.fennerex.base.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Locale;

import org.fennerex.base.settings.DeviceCapabilities;

import unnamed.CoordinateFormat;
import unnamed.GeoPoint;

/**
 * A viewpoint of the older screens: latitude and longitude in decimal degrees, an optional name,
 * the elevation (altitude) in metres, the elevation offset above ground (also called secondary
 * elevation) and the viewing direction in degrees. A new instance holds no position and is not
 * valid. Screens pass it to each other as intent extras (writeTo/fromIntent); the main screen
 * keeps the last one in preferences. unnamed.LocationInfo is its newer relative.
 */
public class CoordinateText {
    /**
     * writeTo and fromIntent both use these constants, so the sending and the receiving screen
     * always agree on the keys.
     */
    static final String EXTRA_LAT = "coordinate.latitude";
    static final String EXTRA_LNG = "coordinate.longitude";
    static final String EXTRA_NAME = "coordinate.name";
    static final String EXTRA_ELEVATION = "coordinate.elevation";
    static final String EXTRA_OFFSET = "coordinate.elevationoffset";
    static final String EXTRA_DIRECTION = "coordinate.direction";
    /**
     * Preference file name; the keys inside it are literal strings that fromPreferences and saveTo
     * must spell the same way.
     */
    private static final String PREFS = "viewpoint";
    /** Base of the share link; fromUri reads it back. */
    public static final String LINK_BASE = "http://www.summitviewer.example/viewpoint";

    /**
     * NaN means "no position"; isValid stays false until both latitude and longitude hold numbers.
     */
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    private String name = null;
    /**
     * Whole metres; float altitudes are rounded on the way in, e.g. 412.6f becomes 413.
     */
    private int elevation = 0;
    private int elevationOffset = 0;
    private float direction = 0.0f;

    public CoordinateText() {
    }

    public CoordinateText(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Rounds the altitude to whole metres with Math.round, e.g. 1234.5f gives 1235.
     */
    public CoordinateText(double latitude, double longitude, float altitude) {
        this(latitude, longitude);
        this.elevation = Math.round(altitude);
    }

    /** Used when nothing else is known: 0/0, marked as placeholder. */
    public static CoordinateText createDefault() {
        // 0/0 passes isValid, so callers tell this default from a real position only through
        // isPlaceholder.
        return new CoordinateText(0.0, 0.0);
    }

    public static CoordinateText fromIntent(Intent intent) {
        CoordinateText c = new CoordinateText();
        // Both latitude and longitude extras must be present; otherwise the instance stays
        // invalid, and a missing name, elevation, offset or direction extra reads as null or 0.
        if (intent != null && intent.hasExtra(EXTRA_LAT) && intent.hasExtra(EXTRA_LNG)) {
            c.latitude = intent.getDoubleExtra(EXTRA_LAT, Double.NaN);
            c.longitude = intent.getDoubleExtra(EXTRA_LNG, Double.NaN);
            c.name = intent.getStringExtra(EXTRA_NAME);
            c.elevation = intent.getIntExtra(EXTRA_ELEVATION, 0);
            c.elevationOffset = intent.getIntExtra(EXTRA_OFFSET, 0);
            c.direction = intent.getFloatExtra(EXTRA_DIRECTION, 0.0f);
        }
        return c;
    }

    /**
     * Latitude and longitude are written even when NaN, so the copy read back by fromIntent is
     * invalid as well.
     */
    public void writeTo(Intent intent) {
        intent.putExtra(EXTRA_LAT, latitude);
        intent.putExtra(EXTRA_LNG, longitude);
        if (name != null)
            intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_ELEVATION, elevation);
        intent.putExtra(EXTRA_OFFSET, elevationOffset);
        intent.putExtra(EXTRA_DIRECTION, direction);
    }

    /**
     * Reads "geo:lat,lng[?q=...(name)]" and links of the form LINK_BASE?lat=..&lng=..[&name=..]
     * [&elev=..][&dir=..]. Anything else gives an invalid instance.
     */
    public static CoordinateText fromUri(Uri uri) {
        CoordinateText c = new CoordinateText();
        if (uri == null)
            return c;
        try {
            // Example: "geo:46.5,7.9?q=46.5,7.9(Eiger)" gives the part before '?' as "46.5,7.9",
            // so latitude 46.5 and longitude 7.9, and the text between the parentheses as the name
            // "Eiger"; a third comma part such as an altitude is ignored.
            if ("geo".equals(uri.getScheme())) {
                String ssp = uri.getSchemeSpecificPart();
                int q = ssp.indexOf('?');
                String pos = q >= 0 ? ssp.substring(0, q) : ssp;
                String[] parts = pos.split(",");
                // With fewer than two comma parts the position stays NaN and the instance invalid.
                if (parts.length >= 2) {
                    c.latitude = Double.parseDouble(parts[0].trim());
                    c.longitude = Double.parseDouble(parts[1].trim());
                }
                if (q >= 0) {
                    String query = ssp.substring(q + 1);
                    int open = query.indexOf('(');
                    // The last ')' is used, so a name like "(Piz (Bernina))" keeps its inner
                    // parentheses: "Piz (Bernina)".
                    int close = query.lastIndexOf(')');
                    if (open >= 0 && close > open)
                        c.name = query.substring(open + 1, close);
                }
            } else if (uri.getQueryParameter("lat") != null && uri.getQueryParameter("lng") != null) {
                c.latitude = Double.parseDouble(uri.getQueryParameter("lat"));
                c.longitude = Double.parseDouble(uri.getQueryParameter("lng"));
                c.name = uri.getQueryParameter("name");
                // Elevation and direction are optional in a link; the elevation offset is never
                // read from one.
                if (uri.getQueryParameter("elev") != null)
                    c.elevation = Integer.parseInt(uri.getQueryParameter("elev"));
                if (uri.getQueryParameter("dir") != null)
                    c.direction = Float.parseFloat(uri.getQueryParameter("dir"));
            }
        } catch (RuntimeException e) {
            // A bad number anywhere, e.g. "lat=abc" or "elev=high", resets the position to NaN so
            // the instance is invalid; a name already read stays.
            c.latitude = Double.NaN;
            c.longitude = Double.NaN;
        }
        return c;
    }

    public static CoordinateText fromPreferences(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        CoordinateText c = new CoordinateText();
        // Only the presence of "latitude" decides; preferences that were never saved give an
        // invalid instance.
        if (p.contains("latitude")) {
            // SharedPreferences has no double type, so saveTo stores the raw bits with
            // doubleToLongBits and this reads them back exactly, NaN included.
            c.latitude = Double.longBitsToDouble(p.getLong("latitude", 0));
            c.longitude = Double.longBitsToDouble(p.getLong("longitude", 0));
            c.name = p.getString("name", null);
            c.elevation = p.getInt("elevation", 0);
            c.elevationOffset = p.getInt("elevationoffset", 0);
            c.direction = p.getFloat("direction", 0.0f);
        }
        return c;
    }

    public void saveTo(Context context) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a fromPreferences right afterwards already sees these values.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("latitude", Double.doubleToLongBits(latitude))
                .putLong("longitude", Double.doubleToLongBits(longitude))
                .putString("name", name)
                .putInt("elevation", elevation)
                .putInt("elevationoffset", elevationOffset)
                .putFloat("direction", direction)
                .apply();
    }

    /**
     * Bounds are inclusive: latitude 90.0 and longitude -180.0 are valid, 90.1 is not.
     */
    public boolean isValid() {
        return !Double.isNaN(latitude) && !Double.isNaN(longitude)
                && latitude >= -90.0 && latitude <= 90.0 && longitude >= -180.0 && longitude <= 180.0;
    }

    /** 0/0 stands for "no position yet" (createDefault). */
    public boolean isPlaceholder() {
        // Exact comparison, so only a true 0/0 counts; such a position also passes isValid.
        return latitude == 0.0 && longitude == 0.0;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean hasName() {
        return name != null && name.length() > 0;
    }

    /** The name, or the coordinates when there is none. */
    public String getName() {
        // For an invalid unnamed viewpoint this is "", because getCoordinatesText returns "" then.
        return hasName() ? name : getCoordinatesText();
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getElevation() {
        return elevation;
    }

    public void setElevation(int elevation) {
        this.elevation = elevation;
    }

    /**
     * Same field as getElevation, widened to float; setAltitude rounds back to whole metres.
     */
    public float getAltitude() {
        return elevation;
    }

    public void setAltitude(float altitude) {
        this.elevation = Math.round(altitude);
    }

    public int getElevationOffset() {
        return elevationOffset;
    }

    public void setElevationOffset(int offset) {
        this.elevationOffset = offset;
    }

    /** The elevation offset above ground, as the panorama calculation takes it. */
    public int getSecondaryElevation() {
        // Returns the same field as getElevationOffset.
        return elevationOffset;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    /** Latitude and longitude in the degree format of the settings. */
    public String getCoordinatesText() {
        if (!isValid())
            return "";
        return CoordinateFormat.formatPair(latitude, longitude, true, DeviceCapabilities.getCoordinateFormat());
    }

    /** The name (or coordinates) for short messages. */
    public String getText() {
        // A named viewpoint gives "name (coordinates)"; a named but invalid one gives "name ()".
        return hasName() ? name + " (" + getCoordinatesText() + ")" : getCoordinatesText();
    }

    /** A link that opens this viewpoint (read back by fromUri). */
    public String getLink() {
        // Five decimals with Locale.US keep '.' as the decimal separator whatever the device
        // locale, e.g. 46.577452 becomes "46.57745"; only position and name go into the link, so
        // fromUri reads elevation and direction back as 0.
        Uri.Builder b = Uri.parse(LINK_BASE).buildUpon()
                .appendQueryParameter("lat", String.format(Locale.US, "%.5f", latitude))
                .appendQueryParameter("lng", String.format(Locale.US, "%.5f", longitude));
        if (hasName())
            b.appendQueryParameter("name", name);
        return b.build().toString();
    }

    public GeoPoint toGeoPoint() {
        return new GeoPoint(latitude, longitude);
    }

    @Override
    public String toString() {
        // Concatenating or printing the instance shows the same text as getText.
        return getText();
    }
}
