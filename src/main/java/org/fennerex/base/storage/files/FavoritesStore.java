/*
 * Converts a list of CoordinateText viewpoints into a JSON array of objects, and back. Each object
 * has lat, lng, an optional name, elevation, offset and direction. The array is kept as one string
 * per key in the "favorites" preferences, and the context is taken from AreaSettings on each call.
 */
package org.fennerex.base.storage.files;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.data.area.AreaSettings;

/**
 * The favourite viewpoints, stored under a key (AppFlavor.getFavoritesKey) as a JSON list in the
 * "favorites" preferences. load gives null when nothing is stored or it cannot be read.
 */
public final class FavoritesStore {
    private static final String PREFS = "favorites";

    private FavoritesStore() {
    }

    private static Context context() {
        return AreaSettings.context();
    }

    public static ArrayList<CoordinateText> load(String key) {
        String json = context().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
        if (json == null)
            return null;
        // One malformed entry, or one without lat or lng, makes the whole list unreadable: null is
        // returned, not a partial list.
        try {
            JSONArray a = new JSONArray(json);
            ArrayList<CoordinateText> list = new ArrayList<CoordinateText>();
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                CoordinateText c = new CoordinateText(o.getDouble("lat"), o.getDouble("lng"));
                if (o.has("name"))
                    c.setName(o.getString("name"));
                // A missing elevation, offset or direction falls back to 0; without a "name" the
                // CoordinateText keeps its own name state.
                c.setElevation(o.optInt("elevation", 0));
                c.setElevationOffset(o.optInt("offset", 0));
                c.setDirection((float) o.optDouble("direction", 0.0));
                list.add(c);
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean save(List<CoordinateText> favorites, String key) {
        try {
            JSONArray a = new JSONArray();
            for (CoordinateText c : favorites) {
                JSONObject o = new JSONObject();
                o.put("lat", c.getLatitude());
                o.put("lng", c.getLongitude());
                if (c.hasName())
                    o.put("name", c.getName());
                o.put("elevation", c.getElevation());
                o.put("offset", c.getElevationOffset());
                o.put("direction", (double) c.getDirection());
                a.put(o);
            }
            // apply writes asynchronously, so true means the JSON was built and the write queued.
            context().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, a.toString()).apply();
            return true;
        } catch (JSONException e) {
            // JSONObject.put rejects a NaN or infinite double with a JSONException; nothing is
            // written then.
            return false;
        }
    }
}
