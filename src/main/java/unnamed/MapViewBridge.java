/*
 * Exposes map-view operations as instance methods that forward to abstract hooks, each taking the
 * inherited windowHandle as its first argument. Subclasses implement the hooks, and this class
 * only reshapes arguments. A viewpoint Uri is split into parallel key and value arrays, a
 * LocationInfo is unpacked into primitives, and target fields are reassembled into a LocationInfo.
 * The visible-POI getters pass an int index straight to their hooks.
 */
package unnamed;

import android.net.Uri;

import java.util.Set;

public abstract class MapViewBridge extends NativeWindowController {
    public void exportVisiblePois(String path, int fd, String path2, int fd2) {
        exportVisiblePoisToFile(this.windowHandle, path, fd, path2, fd2);
    }

    public void runCheatcode(String str) {
        handleCheatcode(this.windowHandle, str);
    }

    public String getViewpointMark() {
        return markCreateOfCurrentViewpoint(this.windowHandle);
    }

    public float getRendererAzimuth() {
        return rendererAzimut(this.windowHandle);
    }

    public void rotateViewTo(float value) {
        rotateView(this.windowHandle, value);
    }

    public void renameViewpoint(String str) {
        setViewpointName(this.windowHandle, str);
    }

    public void reportLinkLookupFailure() {
        showLinkLookupFailed(this.windowHandle);
    }

    public void takeSnapshotOnLoaded(int width, int height, float scaleX, float scaleY) {
        // takeSnapshotOnLoaded is the only method that checks hasWindow, and it drops the request
        // silently when that is false. Every other method passes windowHandle through unchecked.
        if (!hasWindow()) {
            return;
        }
        snapshotOnLoaded(this.windowHandle, width, height, scaleX, scaleY);
    }

    public void loadViewpointFromUri(Uri viewpoint) {
        // A null or opaque Uri still starts a load, with two empty arrays, because Android reads
        // query parameters only from hierarchical URIs and throws on opaque ones.
        if (viewpoint == null || !viewpoint.isHierarchical()) {
            startLoadingViewpointFromUri(this.windowHandle, new String[0], new String[0]);
            return;
        }
        Set<String> uriQueryParam = viewpoint.getQueryParameterNames();
        String[] k = new String[uriQueryParam.size()];
        String[] v = new String[uriQueryParam.size()];
        int i = 0;
        // Keys and values stay aligned by index, so for ?lat=1&lon=2 the key array holds lat and
        // lon and the value array holds 1 and 2 at the same positions. For a repeated key only the
        // first value is taken.
        for (String x : uriQueryParam) {
            k[i] = x;
            v[i] = viewpoint.getQueryParameter(k[i]);
            i++;
        }
        startLoadingViewpointFromUri(this.windowHandle, k, v);
    }

    public void loadSnapshot(String url, String defaultReferrer) {
        startLoadingSnapshot(this.windowHandle, url, defaultReferrer);
    }

    public void loadViewpoint(LocationInfo viewpoint) {
        // viewpoint and its getSource() result must be non-null, or this throws. The source is
        // passed as its int code.
        startLoadingViewpoint(this.windowHandle, viewpoint.getLatitude(), viewpoint.getLongitude(), viewpoint.getName(), viewpoint.getElevation(), viewpoint.getElevationOffset(), viewpoint.getAccuracy(), viewpoint.getSource().getCode(), viewpoint.getGpsAltitude(), viewpoint.getVerticalAccuracy());
    }

    public LocationInfo getTargetViewpoint() {
        // Rebuilds a LocationInfo from six separate hook queries. The third constructor argument
        // is always 0.0f here, and both elevation values come back from the hooks as ints.
        return new LocationInfo(targetViewPointLatitude(this.windowHandle), targetViewPointLongitude(this.windowHandle), 0.0f, targetViewPointName(this.windowHandle), targetViewPointElevation(this.windowHandle), targetViewPointElevationOffset(this.windowHandle));
    }

    public String getTargetUrl() {
        return targetViewPointURL(this.windowHandle);
    }

    public String getTargetGeoSchemeUrl() {
        return targetViewPointURLGeoScheme(this.windowHandle);
    }

    public String getTargetFenneRexUrl() {
        return targetViewPointURLFenneRexScheme(this.windowHandle);
    }

    /**
     * The index is forwarded unchanged, and the other visiblePoi getters take the same index.
     */
    public int getPoiDbid(int i) {
        return visiblePoiDbid(this.windowHandle, i);
    }

    public String getPoiDetails(int i) {
        return visiblePoiDetails(this.windowHandle, i);
    }

    public double getPoiLatitude(int i) {
        return visiblePoiLatitude(this.windowHandle, i);
    }

    public double getPoiLongitude(int i) {
        return visiblePoiLongitude(this.windowHandle, i);
    }

    public String getPoiName(int i) {
        return visiblePoiName(this.windowHandle, i);
    }

    public String getPoiNameElevation(int i) {
        return visiblePoiNameElevation(this.windowHandle, i);
    }

    public int searchVisiblePois(String str, boolean z, int i) {
        // The boolean and int arguments and the int result pass through without interpretation.
        return visiblePoiSearchQuery(this.windowHandle, str, z, i);
    }

    public boolean arePoisLoaded() {
        return visiblePoisLoad(this.windowHandle);
    }

    /**
     * Every hook below receives windowHandle as obj, so implementations must cope with whatever
     * that field holds, since only snapshotOnLoaded is guarded by hasWindow.
     */
    public abstract void exportVisiblePoisToFile(Object obj, String str, int i, String str2, int i2);

    public abstract void handleCheatcode(Object obj, String str);

    public abstract String markCreateOfCurrentViewpoint(Object obj);

    public abstract float rendererAzimut(Object obj);

    public abstract void rotateView(Object obj, float f);

    public abstract void setViewpointName(Object obj, String str);

    public abstract void showLinkLookupFailed(Object obj);

    public abstract void snapshotOnLoaded(Object obj, int i, int i2, float f, float f2);

    public abstract void startLoadingSnapshot(Object obj, String str, String str2);

    public abstract void startLoadingViewpoint(Object obj, double d, double d2, String str, float f, float f2, float f3, int i, float f4, float f5);

    public abstract void startLoadingViewpointFromUri(Object obj, String[] strArr, String[] strArr2);

    public abstract int targetViewPointElevation(Object obj);

    public abstract int targetViewPointElevationOffset(Object obj);

    public abstract double targetViewPointLatitude(Object obj);

    public abstract double targetViewPointLongitude(Object obj);

    public abstract String targetViewPointName(Object obj);

    public abstract String targetViewPointURL(Object obj);

    public abstract String targetViewPointURLGeoScheme(Object obj);

    public abstract String targetViewPointURLFenneRexScheme(Object obj);

    public abstract int visiblePoiDbid(Object obj, int i);

    public abstract String visiblePoiDetails(Object obj, int i);

    public abstract double visiblePoiLatitude(Object obj, int i);

    public abstract double visiblePoiLongitude(Object obj, int i);

    public abstract String visiblePoiName(Object obj, int i);

    public abstract String visiblePoiNameElevation(Object obj, int i);

    public abstract int visiblePoiSearchQuery(Object obj, String str, boolean z, int i);

    public abstract boolean visiblePoisLoad(Object obj);
}
