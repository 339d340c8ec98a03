/*
 * Wraps Parse Cloud functions. Each method builds a parameter map, then calls
 * ParseCloud.callFunctionInBackground with a named cloud function and the caller's callback. The
 * method returns at once, and the result or error arrives through that callback.
 */
package unnamed;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fennerex.base.parse.model.Mark;

public abstract class ParseCloudCalls {

    public static void updateDeviceStats(String deviceId, long size, int photoCount, FunctionCallback<Map<String, Object>> cbfunc) {
        HashMap<String, Object> params = new HashMap<>();
        // These keys are the parameter names sent to deviceUpdateStats.
        params.put("deviceid", deviceId);
        params.put("photossize", size);
        params.put("photoscount", photoCount);
        ParseCloud.<Map<String, Object>>callFunctionInBackground("deviceUpdateStats", params, cbfunc);
    }

    public static void fetchMarkIds(FunctionCallback<Map<String, Long>> cbfunc) {
        // markIds is called with an empty map, so it receives no parameters.
        HashMap<String, Object> params = new HashMap<>();
        ParseCloud.<Map<String, Long>>callFunctionInBackground("markIds", params, cbfunc);

    }

    public static void findMarksNewerThan(String dateString, FunctionCallback<List<Object>> cbfunc) {
        HashMap<String, Object> params = new HashMap<>();
        // dateString is sent as given, with no parsing or format check here.
        params.put("date", dateString);
        ParseCloud.<List<Object>>callFunctionInBackground("markFindNewerThan", params, cbfunc);
    }

    public static void createOrUpdateMark (Mark m, FunctionCallback<Map<String, Object>> cbfunc) {

        HashMap<String, Object> markData = new HashMap<String, Object>();

        // The mark is flattened into a map and sent as the parameters of markCreateOrUpdate.
        markData.put("id", m.getObjectId());
        markData.put("dbid", m.getDbId());
        markData.put("active", m.isActive());
        // getLocation() is dereferenced twice, so the mark must have a location or this call
        // throws.
        markData.put("lat", m.getLocation().getLatitude());
        markData.put("lng", m.getLocation().getLongitude());
        // Text fields go through StringUtils.truncate, with a limit of 15 for group and color and
        // 127 for the two names.
        markData.put("group", StringUtils.truncate(m.getGroup(), 15));
        markData.put("color", StringUtils.truncate(m.getColor(), 15));
        markData.put("name", StringUtils.truncate(m.getName(), 127));
        markData.put("editedname", StringUtils.truncate(m.getEditedName(), 127));
        markData.put("elevoff", m.getElevationOffset());
        ParseCloud.<Map<String, Object>>callFunctionInBackground("markCreateOrUpdate", markData, cbfunc);
    }

}
