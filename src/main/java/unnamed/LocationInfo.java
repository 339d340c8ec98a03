/*
 * Builds viewpoint records from geo: URIs, query strings, app URIs and SharedPreferences, and
 * writes them back. When input does not match, parseGeoUri, parseQueryString and fromUri return a
 * default instance, so callers get an object instead of null. load and loadSource also fall back
 * to defaults when a key holds a value of another type and a ClassCastException is thrown. save
 * and load share the viewpoint.* keys in the file named by ChannelSettings.getSettingsFileName(),
 * and saveTimestamp stores the timestamp under its own key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.io.Serializable;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fennerex.base.jni.JniSettings;

/**
 * A viewpoint: coordinates plus heading, elevation, name and the Source it came from. The
 * no-argument constructor and load() fill missing coordinates with -Float.MAX_VALUE for both
 * latitude and longitude.
 */
public class LocationInfo implements Serializable {
    /**
     * Compiled lazily on first use by parseGeoUri. Both numbers need a decimal point, so
     * "geo:46,8" does not match and falls through to the query form.
     */
    public static Pattern GEO_URI_PATTERN;
    /**
     * Matches the query form, such as geo:0,0?q=46.5,8.25, where the coordinates are taken from q
     * and the integer pair before it is ignored.
     */
    public static Pattern GEO_QUERY_PATTERN;
    public GeoPoint location;
    public float direction;
    public float elevation;
    public float elevationOffset;
    public String name;
    /**
     * Accuracy, gpsAltitude and verticalAccuracy default to -1 in the shorter constructors and in
     * load, because save does not persist them.
     */
    public float accuracy;
    public Source source;
    public float gpsAltitude;
    public float verticalAccuracy;
    /**
     * Compiled lazily by parseQueryString. Groups 1 and 2 hold lat and lng, and the optional group
     * 3 wraps groups 4 to 10, which are either all present or all null.
     */
    public static Pattern LAT_LNG_PATTERN;

    /**
     * Each constant pairs a numeric code, which save stores and the src query value carries, with
     * a short tag that toString appends.
     */
    public enum Source {
        deflt(0, "dflt"),
        gps(1, "gps"),
        peakdirectory(2, "pdr"),
        nearby(3, "nby"),
        map(4, "map"),
        coordinatesinput(5, "crd"),
        peakinfo(6, "pop"),
        favorites(7, "fav"),
        urlscheme(8, "url");
        
        public String tag;
        public int code;

        Source(int code, String tag) {
            this.code = code;
            this.tag = tag;
        }

        public static String getTag(Source source) {
            return source.tag;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Codes 1 to 8 map to their constants. Code 0 and any other value, such as 9 or -1, fall
         * back to deflt, so an unknown stored code still gives a Source.
         */
        public static Source fromCode(int i) {
            switch (i) {
                case 1:
                    return gps;
                case 2:
                    return peakdirectory;
                case 3:
                    return nearby;
                case 4:
                    return map;
                case 5:
                    return coordinatesinput;
                case 6:
                    return peakinfo;
                case 7:
                    return favorites;
                case 8:
                    return urlscheme;
                default:
                    return deflt;
            }
        }
    }

    /**
     * Tries the plain form first and the q= form only when the plain form does not match. If
     * neither matches, or a number fails to parse, the default instance with -Float.MAX_VALUE
     * coordinates is returned.
     */
    public static LocationInfo parseGeoUri(Uri uri) {
        if (GEO_URI_PATTERN == null) {
            GEO_URI_PATTERN = Pattern.compile("geo:(-?\\d+\\.\\d+),(-?\\d+\\.\\d+),?");
        }
        LocationInfo locationInfo = new LocationInfo();
        Matcher matcher = GEO_URI_PATTERN.matcher(uri.toString());
        if (matcher.find() && matcher.group(1) != null && matcher.group(2) != null) {
            try {
                // Each value goes through Float.parseFloat before being widened, so
                // "geo:46.123456789,8.5" keeps only float precision in the stored double.
                locationInfo = new LocationInfo((double) Float.parseFloat(matcher.group(1)), (double) Float.parseFloat(matcher.group(2)));
            } catch (NumberFormatException e) {
                Log.w("fennerex", "Url parsing error: " + uri.toString() + " " + e.getLocalizedMessage());
            }
        } else {
            if (GEO_QUERY_PATTERN == null) {
                GEO_QUERY_PATTERN = Pattern.compile("geo:\\d+,\\d+\\?q=(-?\\d+\\.\\d+),(-?\\d+\\.\\d+)");
            }
            matcher = GEO_QUERY_PATTERN.matcher(uri.toString());
            if (matcher.find() && matcher.group(1) != null && matcher.group(2) != null) {
                try {
                    locationInfo = new LocationInfo((double) Float.parseFloat(matcher.group(1)), (double) Float.parseFloat(matcher.group(2)));
                } catch (NumberFormatException e) {
                    Log.w("fennerex", "Url parsing error: " + uri.toString() + " " + e.getLocalizedMessage());
                }
            }
        }
        // Every URI is logged at debug level, whether or not parsing succeeded.
        Log.d("fennerex", uri.toString());
        return locationInfo;
    }

    /**
     * find() searches the whole string, so text before lat= is allowed. For example,
     * "lat=46.5&lng=8.0&elev=3000&off=2&acc=5&src=1&gpsalt=2990&vacc=4&name=Top" gives elevation
     * 3000, offset 2, source gps, name Top and direction 0.
     */
    public static LocationInfo parseQueryString(String query) {
        if (LAT_LNG_PATTERN == null) {
            LAT_LNG_PATTERN = Pattern.compile("lat=(-?\\d+\\.\\d+)&lng=(-?\\d+\\.\\d+)(&elev=(-?\\d+)&off=(-?\\d+)&acc=(-?\\d+)&src=(\\d+)&gpsalt=(-?\\d+)&vacc=(-?\\d+)&name=(.*))?");
        }
        LocationInfo locationInfo = new LocationInfo();
        Matcher matcher = LAT_LNG_PATTERN.matcher(query);
        if (!matcher.find() || matcher.group(1) == null || matcher.group(2) == null) {
            return locationInfo;
        }
        String latitude = matcher.group(1);
        String longitude = matcher.group(2);
        // Groups 4 to 10 are null together when the optional tail is absent, so this branch
        // handles the plain lat/lng form with the two-argument constructor.
        if (matcher.group(4) == null || matcher.group(5) == null || matcher.group(6) == null || matcher.group(7) == null || matcher.group(8) == null || matcher.group(9) == null || matcher.group(10) == null) {
            return new LocationInfo((double) Float.parseFloat(latitude), (double) Float.parseFloat(longitude));
        }
        float elevation = Float.parseFloat(matcher.group(4));
        float offset = Float.parseFloat(matcher.group(5));
        float accuracy = Float.parseFloat(matcher.group(6));
        int sourceCode = Integer.parseInt(matcher.group(7));
        float gpsAltitude = Float.parseFloat(matcher.group(8));
        float verticalAccuracy = Float.parseFloat(matcher.group(9));
        // Group 10 is greedy and runs to the end of the input, so a name containing & or = is kept
        // whole.
        String name = matcher.group(10);
        return new LocationInfo((double) Float.parseFloat(latitude), (double) Float.parseFloat(longitude), 0.0f, name, elevation, offset, accuracy, Source.fromCode(sourceCode), gpsAltitude, verticalAccuracy);
    }

    /**
     * Elevation and offset are read as ints and widened, and direction defaults to 0. A key stored
     * with a different type makes getFloat or getInt throw ClassCastException, which returns the
     * default instance.
     */
    public static LocationInfo load(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ChannelSettings.getSettingsFileName(), 0);
        try {
            return new LocationInfo((double) sharedPreferences.getFloat("viewpoint.lat", -Float.MAX_VALUE), (double) sharedPreferences.getFloat("viewpoint.lng", -Float.MAX_VALUE), sharedPreferences.getFloat("viewpoint.direction", 0.0f), sharedPreferences.getString("viewpoint.name", ""), (float) sharedPreferences.getInt("viewpoint.elevation", 0), (float) sharedPreferences.getInt("viewpoint.elevationoffset", 0), -1.0f, Source.fromCode(sharedPreferences.getInt("viewpoint.source", 0)), -1.0f, -1.0f);
        } catch (ClassCastException e) {
            return new LocationInfo();
        }
    }

    /**
     * Sends geo: URIs to parseGeoUri, comparing the scheme without regard to case; any other URI
     * needs lat and lng query parameters. isOpaque is tested first because getQueryParameter
     * throws on opaque URIs such as mailto:x.
     */
    public static LocationInfo fromUri(Uri uri) {
        if (uri.getScheme().equalsIgnoreCase("geo")) {
            return parseGeoUri(uri);
        }
        if (uri.isOpaque() || uri.getQueryParameter("lat") == null || uri.getQueryParameter("lng") == null) {
            return new LocationInfo();
        }
        try {
            float latitude = Float.parseFloat(uri.getQueryParameter("lat"));
            float longitude = Float.parseFloat(uri.getQueryParameter("lng"));
            String queryParameter = uri.getQueryParameter("name") != null ? uri.getQueryParameter("name") : "";
            float direction = uri.getQueryParameter("dir") != null ? Float.parseFloat(uri.getQueryParameter("dir")) : 0.0f;
            // ele and off must be integers. For example, "ele=3000.5" throws NumberFormatException
            // and the whole URI falls back to the default instance, while dir accepts decimals.
            int elevation = uri.getQueryParameter("ele") != null ? Integer.parseInt(uri.getQueryParameter("ele")) : 0;
            int offset = uri.getQueryParameter("off") != null ? Integer.parseInt(uri.getQueryParameter("off")) : 0;
            return new LocationInfo((double) latitude, (double) longitude, direction, queryParameter, (float) elevation, (float) offset);
        } catch (NumberFormatException e) {
            Log.w("fennerex", "Url parsing error: " + uri.toString() + " " + e.getLocalizedMessage());
            return new LocationInfo();
        }
    }

    public static Source loadSource(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ChannelSettings.getSettingsFileName(), 0);
        try {
            return Source.fromCode(sharedPreferences.getInt("viewpoint.source", 0));
        } catch (ClassCastException e) {
            return Source.deflt;
        }
    }

    /**
     * A stored -1, or no key at all, means no timestamp was saved and gives null. A key of another
     * type gives the current time instead.
     */
    public static Date loadTimestamp(Context context) {
        try {
            long timestamp = context.getSharedPreferences(ChannelSettings.getSettingsFileName(), 0).getLong("viewpoint.timestamp", -1);
            return timestamp == -1 ? null : new Date(timestamp);
        } catch (ClassCastException e) {
            return new Date();
        }
    }

    /**
     * Stores the current wall-clock milliseconds under a key that only loadTimestamp reads; save
     * does not write it.
     */
    public static void saveTimestamp(Context context) {
        context.getSharedPreferences(ChannelSettings.getSettingsFileName(), 0).edit().putLong("viewpoint.timestamp", System.currentTimeMillis()).apply();
    }

    /**
     * Reads the coordinate format from JniSettings on each call, so the output follows that
     * setting if it changes between calls.
     */
    public String formatCoordinates() {
        return CoordinateFormat.formatPoint(this.location, true, AppSettings.CoordinateFormat.fromCode(JniSettings.coordinateFormat()));
    }

    /**
     * Appends the name after a space only when the name is non-empty; otherwise only the
     * coordinates are returned.
     */
    public String toDisplayString() {
        String formatCoordinates = formatCoordinates();
        return hasName() ? formatCoordinates + " " + this.name : formatCoordinates;
    }

    public LocationInfo() {
        this(-Float.MAX_VALUE, -Float.MAX_VALUE);
    }

    public LocationInfo(double latitude, double longitude) {
        this(latitude, longitude, 0.0f);
    }

    public LocationInfo(double latitude, double longitude, float direction) {
        this(latitude, longitude, direction, null);
    }

    public LocationInfo(double latitude, double longitude, float direction, String name) {
        this(latitude, longitude, direction, name, 0.0f, 0.0f);
    }

    public LocationInfo(double latitude, double longitude, float direction, String name, float elevation, float elevationOffset) {
        this(latitude, longitude, direction, name, elevation, elevationOffset, -1.0f, Source.deflt, -1.0f, -1.0f);
    }

    /**
     * Every shorter constructor ends up here. A null name is stored as "", so hasName and save get
     * a string, although setName can still assign null later.
     */
    public LocationInfo(double latitude, double longitude, float direction, String name, float elevation, float elevationOffset, float accuracy, Source source, float gpsAltitude, float verticalAccuracy) {
        this.location = new GeoPoint(latitude, longitude);
        this.direction = direction;
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
        this.elevation = elevation;
        this.elevationOffset = elevationOffset;
        this.accuracy = accuracy;
        this.source = source;
        this.gpsAltitude = gpsAltitude;
        this.verticalAccuracy = verticalAccuracy;
    }

    /**
     * Also checks for null, because setName accepts null.
     */
    public boolean hasName() {
        return this.name != null && this.name.length() > 0;
    }

    /**
     * Validity depends only on GeoPoint.isValid for the stored coordinates.
     */
    public boolean isValid() {
        return this.location.isValid();
    }

    public GeoPoint getLocation() {
        return this.location;
    }

    public GeoPoint getPosition() {
        return this.location;
    }

    /**
     * Falls back to the formatted coordinates when the name is empty, which is the same string
     * formatCoordinates returns.
     */
    public String getDisplayName() {
        if (hasName()) {
            return this.name;
        }
        return CoordinateFormat.formatPoint(this.location, true, AppSettings.CoordinateFormat.fromCode(JniSettings.coordinateFormat()));
    }

    public double getLatitude() {
        return this.location.getLatitude();
    }

    public double getLongitude() {
        return this.location.getLongitude();
    }

    /**
     * Uses the same keys as load. Lat and lng are narrowed to float, and elevation and offset are
     * truncated to int, so 1234.7 is saved as 1234.
     */
    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(ChannelSettings.getSettingsFileName(), 0).edit();
        editor.putFloat("viewpoint.lat", (float) this.location.getLatitude());
        editor.putFloat("viewpoint.lng", (float) this.location.getLongitude());
        editor.putFloat("viewpoint.direction", this.direction);
        editor.putString("viewpoint.name", this.name);
        editor.putInt("viewpoint.elevation", (int) this.elevation);
        editor.putInt("viewpoint.elevationoffset", (int) this.elevationOffset);
        editor.putInt("viewpoint.source", this.source.getCode());
        editor.apply();
    }

    /**
     * Carries only lat and lng, so passing the result to fromUri gives back the point with
     * direction 0, an empty name and zero elevation and offset.
     */
    public Uri toUri() {
        return new Uri.Builder().scheme("fennerex").authority("fennerex.com").appendQueryParameter("lat", Double.toString(getPosition().getLatitude())).appendQueryParameter("lng", Double.toString(getPosition().getLongitude())).build();
    }

    public float getElevation() {
        return this.elevation;
    }

    public float getElevationOffset() {
        return this.elevationOffset;
    }

    public Source getSource() {
        return this.source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getAccuracy() {
        return this.accuracy;
    }

    public float getGpsAltitude() {
        return this.gpsAltitude;
    }

    public float getVerticalAccuracy() {
        return this.verticalAccuracy;
    }

    public void setElevationOffset(float elevationOffset) {
        this.elevationOffset = elevationOffset;
    }

    /**
     * Returns the formatted coordinates followed by the source tag, so for example a gps fix ends
     * in " gps".
     */
    @Override
    public String toString() {
        return formatCoordinates() + " " + Source.getTag(this.source);
    }
}
