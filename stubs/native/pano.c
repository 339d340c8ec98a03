/*
 * Stand-in for the native engine's live panorama window and location service (overrides base.c's
 * weak symbols for JniLivePanoWindow and JniMain.locationService*). It keeps what the Java side
 * hands it and answers from that:
 * - the target viewpoint, set by startLoadingViewpoint / startLoadingViewpointFromUri (keys lat,
 *   lng, name, ele, off as LocationInfo.fromUri reads them) and, while the view follows the device
 *   location, by every location update; each change queues "viewpoint changed SOURCE" (the
 *   LocationInfo.Source tag of where it came from);
 * - the window's command queue ("viewpoint changed ...", "location start" and the commands of
 *   its buttons, controls.c), drained by LivePanoFragment.LiveWindowHandler;
 * - the viewpoint URLs built from the target (https, geo: and fennerex: schemes);
 * - the view azimuth, from the compass rotation matrix or rotateView;
 * - whether setupBgfx/updateNativeWindow got a surface;
 * - the render thread callback (BgfxRenderThread) JniMain.attachBgfxCallback hands over: the
 *   stand-in has no render thread of its own, so each JniMain.windowManagerFrame runs the tasks
 *   queued on it (renderThreadFrame), once per frame of the RenderManager.
 * One live panorama window exists at a time; initWindowHandle starts a fresh queue for it.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define QMAX 64
#define SRC_DEFAULT 0
#define SRC_GPS 1
#define SRC_URL 8
#define PERMISSION_DENIED 3 /* LocationHelper.PermissionState.DENIED */

static char *queue[QMAX];
static int qhead, qlen;

static struct {
    int valid;
    double lat, lng;
    char name[256];
    float elevation, offset;
    int source;
} target;

static int follow_gps;          /* location updates move the target */
static struct { long count; double lat, lng; float accuracy, altitude, vacc; } fix;
static int location_permission; /* LocationHelper.PermissionState value */
static float azimuth;           /* degrees from north, 0..360 */
static int bgfx_setup;

static void enqueue(const char *cmd) {
    if (qlen == QMAX) return;
    queue[(qhead + qlen) % QMAX] = strdup(cmd);
    qlen++;
}

/* A command of the window's buttons (controls.c). */
void live_window_command(const char *cmd) { enqueue(cmd); }

static void clear_queue(void) {
    while (qlen) { free(queue[qhead]); qhead = (qhead + 1) % QMAX; qlen--; }
}

static void copy_str(JNIEnv *e, jstring s, char *dst, size_t n) {
    dst[0] = 0;
    if (!s) return;
    const char *c = (*e)->GetStringUTFChars(e, s, 0);
    strncpy(dst, c, n - 1);
    dst[n - 1] = 0;
    (*e)->ReleaseStringUTFChars(e, s, c);
}

static float norm360(double deg) {
    double d = fmod(deg, 360.0);
    if (d < 0) d += 360.0;
    return (float) (d + 0.0); /* no -0 */
}

/* LocationInfo.Source tags, by code */
static const char *source_tag(int source) {
    static const char *tags[] = { "dflt", "gps", "pdr", "nby", "map", "crd", "pop", "fav", "url" };
    return source >= 0 && source < 9 ? tags[source] : "dflt";
}

static void set_target(double lat, double lng, const char *name, float elevation, float offset, int source) {
    target.valid = 1;
    target.lat = lat;
    target.lng = lng;
    strncpy(target.name, name ? name : "", sizeof target.name - 1);
    target.name[sizeof target.name - 1] = 0;
    target.elevation = elevation;
    target.offset = offset;
    target.source = source;
    char cmd[64];
    snprintf(cmd, sizeof cmd, "viewpoint changed %s", source_tag(source));
    enqueue(cmd);
}

/* percent-encodes a query value */
static void url_encode(const char *in, char *out, size_t n) {
    static const char hex[] = "0123456789ABCDEF";
    size_t j = 0;
    for (const unsigned char *p = (const unsigned char *) in; *p && j + 4 < n; p++) {
        if ((*p >= 'a' && *p <= 'z') || (*p >= 'A' && *p <= 'Z') || (*p >= '0' && *p <= '9') || strchr("-_.~", *p)) {
            out[j++] = (char) *p;
        } else {
            out[j++] = '%'; out[j++] = hex[*p >> 4]; out[j++] = hex[*p & 15];
        }
    }
    out[j] = 0;
}

/* "lat=..&lng=..[&name=..][&ele=..][&off=..]" of the target, "" without one */
static void target_query(char *out, size_t n) {
    out[0] = 0;
    if (!target.valid) return;
    char enc[800];
    int len = snprintf(out, n, "lat=%.6f&lng=%.6f", target.lat, target.lng);
    if (target.name[0] && len > 0 && (size_t) len < n) {
        url_encode(target.name, enc, sizeof enc);
        len += snprintf(out + len, n - len, "&name=%s", enc);
    }
    if (len > 0 && (size_t) len < n) len += snprintf(out + len, n - len, "&ele=%d&off=%d", (int) target.elevation, (int) target.offset);
}

JNIEXPORT jobject JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_initWindowHandle(JNIEnv *e, jobject o, jobject main) {
    (void) o; (void) main;
    clear_queue();
    bgfx_setup = 0;
    return (*e)->AllocObject(e, (*e)->FindClass(e, "java/lang/Object"));
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_releaseHandle(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) e; (void) o; (void) windowHandle;
    clear_queue();
    bgfx_setup = 0;
}

JNIEXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_commandQueueIsEmpty(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) e; (void) o; (void) windowHandle;
    return qlen == 0;
}

JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_commandQueueDequeue(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) o; (void) windowHandle;
    if (!qlen) return (*e)->NewStringUTF(e, "");
    char *cmd = queue[qhead];
    qhead = (qhead + 1) % QMAX;
    qlen--;
    jstring s = (*e)->NewStringUTF(e, cmd);
    free(cmd);
    return s;
}

/* MapViewBridge.loadViewpoint passes elevation, elevation offset, accuracy, source code, GPS
 * altitude and vertical accuracy in the slots named azimuth .. zoom. */
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_startLoadingViewpoint(JNIEnv *e, jobject o, jobject windowHandle, jdouble latitude, jdouble longitude, jstring name, jfloat azimuth_, jfloat pitch, jfloat fieldOfView, jint elevation, jfloat distance, jfloat zoom) {
    (void) o; (void) windowHandle; (void) fieldOfView; (void) distance; (void) zoom;
    if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) return;
    char n[256];
    copy_str(e, name, n, sizeof n);
    follow_gps = elevation == SRC_GPS;
    set_target(latitude, longitude, n, azimuth_, pitch, elevation);
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_startLoadingViewpointFromUri(JNIEnv *e, jobject o, jobject windowHandle, jobjectArray keys, jobjectArray values) {
    (void) o; (void) windowHandle;
    char lat[64] = "", lng[64] = "", name[256] = "", ele[32] = "", off[32] = "";
    jsize n = keys ? (*e)->GetArrayLength(e, keys) : 0;
    for (jsize i = 0; i < n; i++) {
        char k[32], v[256];
        jstring ks = (jstring) (*e)->GetObjectArrayElement(e, keys, i);
        jstring vs = (jstring) (*e)->GetObjectArrayElement(e, values, i);
        copy_str(e, ks, k, sizeof k);
        copy_str(e, vs, v, sizeof v);
        if (!strcmp(k, "lat")) strncpy(lat, v, sizeof lat - 1);
        else if (!strcmp(k, "lng")) strncpy(lng, v, sizeof lng - 1);
        else if (!strcmp(k, "name")) strncpy(name, v, sizeof name - 1);
        else if (!strcmp(k, "ele")) strncpy(ele, v, sizeof ele - 1);
        else if (!strcmp(k, "off")) strncpy(off, v, sizeof off - 1);
        if (ks) (*e)->DeleteLocalRef(e, ks);
        if (vs) (*e)->DeleteLocalRef(e, vs);
    }
    char *end1, *end2;
    double la = strtod(lat, &end1), lo = strtod(lng, &end2);
    if (lat[0] && lng[0] && !*end1 && !*end2 && la >= -90 && la <= 90 && lo >= -180 && lo <= 180) {
        follow_gps = 0;
        set_target(la, lo, name, (float) atof(ele), (float) atof(off), SRC_URL);
        return;
    }
    /* no link viewpoint: the default one, which is the device location */
    follow_gps = 1;
    if (fix.count) set_target(fix.lat, fix.lng, "", fix.altitude > 0 ? fix.altitude : 0, 0, SRC_GPS);
}

/* A GPS viewpoint older than five minutes, of unknown age, or the default one needs a fresh
 * device location. */
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_startLocationRetrievingIfNeeded(JNIEnv *e, jobject o, jobject windowHandle, jdouble delaySeconds, jint locationType) {
    (void) e; (void) o; (void) windowHandle;
    if (locationType == SRC_DEFAULT || (locationType == SRC_GPS && (delaySeconds < 0 || delaySeconds > 300))) {
        follow_gps = 1;
        enqueue("location start");
    }
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_locationServiceUpdateLocation(JNIEnv *e, jobject o, jobject handle, jdouble latitude, jdouble longitude, jfloat accuracy, jfloat altitude, jfloat verticalAccuracy) {
    (void) e; (void) o; (void) handle;
    fix.count++;
    fix.lat = latitude;
    fix.lng = longitude;
    fix.accuracy = accuracy;
    fix.altitude = altitude;
    fix.vacc = verticalAccuracy;
    if (follow_gps) set_target(latitude, longitude, "", altitude > 0 ? altitude : 0, 0, SRC_GPS);
}

/* Back on screen (LivePanoFragment stops the location updates while paused): a view that follows
 * the device location asks for them again, unless the permission was refused. */
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_resume(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) e; (void) o; (void) windowHandle;
    if (follow_gps && location_permission != PERMISSION_DENIED) enqueue("location start");
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_locationServicePermission(JNIEnv *e, jobject o, jobject handle, jint value) {
    (void) e; (void) o; (void) handle;
    location_permission = value;
}

JNIEXPORT jdouble JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_targetViewPointLatitude(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) e; (void) o; (void) windowHandle;
    return target.valid ? target.lat : -3.4028235E38;
}

JNIEXPORT jdouble JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_targetViewPointLongitude(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) e; (void) o; (void) windowHandle;
    return target.valid ? target.lng : -3.4028235E38;
}

JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_targetViewPointName(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) o; (void) windowHandle;
    return (*e)->NewStringUTF(e, target.name);
}

JNIEXPORT jint JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_targetViewPointElevation(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) e; (void) o; (void) windowHandle;
    return (jint) target.elevation;
}

JNIEXPORT jint JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_targetViewPointElevationOffset(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) e; (void) o; (void) windowHandle;
    return (jint) target.offset;
}

JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_targetViewPointURL(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) o; (void) windowHandle;
    char q[1200], url[1300] = "";
    target_query(q, sizeof q);
    if (q[0]) snprintf(url, sizeof url, "https://fennerex.com/viewpoint?%s", q);
    return (*e)->NewStringUTF(e, url);
}

JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_targetViewPointURLFenneRexScheme(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) o; (void) windowHandle;
    char q[1200], url[1300] = "";
    target_query(q, sizeof q);
    if (q[0]) snprintf(url, sizeof url, "fennerex://fennerex.com?%s", q);
    return (*e)->NewStringUTF(e, url);
}

JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_targetViewPointURLGeoScheme(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) o; (void) windowHandle;
    char url[128] = "";
    if (target.valid) snprintf(url, sizeof url, "geo:%.6f,%.6f", target.lat, target.lng);
    return (*e)->NewStringUTF(e, url);
}

/* Azimuth of the view direction: the camera looks along the device's -z axis, so it is the
 * heading of -(R[2], R[6]) (world east, north) of the 4x4 rotation matrix; a flat device uses its
 * y axis (R[1], R[5]) instead. */
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_motionControllerRotationMatrix(JNIEnv *e, jobject o, jobject windowHandle, jfloatArray mat) {
    (void) o; (void) windowHandle;
    if (!mat) return;
    jsize n = (*e)->GetArrayLength(e, mat);
    if (n < 9) return;
    jfloat m[16];
    (*e)->GetFloatArrayRegion(e, mat, 0, n < 16 ? n : 16, m);
    int w = n >= 16 ? 4 : 3;
    double east = -m[2], north = -m[2 + w];
    if (fabs(east) < 1e-3 && fabs(north) < 1e-3) { east = m[1]; north = m[1 + w]; }
    azimuth = norm360(atan2(east, north) * 180.0 / M_PI);
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_rotateView(JNIEnv *e, jobject o, jobject windowHandle, jfloat angle) {
    (void) e; (void) o; (void) windowHandle;
    azimuth = norm360(angle);
}

JNIEXPORT jfloat JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_rendererAzimut(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) e; (void) o; (void) windowHandle;
    return azimuth;
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_setupBgfx(JNIEnv *e, jobject o, jobject windowHandle, jobject surface, jfloat width, jfloat height, jfloat density, jboolean debug) {
    (void) e; (void) o; (void) windowHandle; (void) density; (void) debug;
    bgfx_setup = surface != NULL && width > 0 && height > 0;
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_updateNativeWindow(JNIEnv *e, jobject o, jobject windowHandle, jobject surface, jfloat width, jfloat height) {
    (void) e; (void) o; (void) windowHandle;
    bgfx_setup = surface != NULL && width > 0 && height > 0;
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_releaseWindow(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) e; (void) o; (void) windowHandle;
    bgfx_setup = 0;
}

JNIEXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_getIsBgfxSetup(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) e; (void) o; (void) windowHandle;
    return (jboolean) bgfx_setup;
}

JNIEXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_dataControllerPeakSetActive(JNIEnv *e, jclass c) {
    (void) e; (void) c;
    return JNI_TRUE;
}

static jobject bgfx_callback;

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_attachBgfxCallback(JNIEnv *e, jobject o, jobject handle, jobject callback) {
    (void) o; (void) handle;
    if (bgfx_callback) (*e)->DeleteGlobalRef(e, bgfx_callback);
    bgfx_callback = callback ? (*e)->NewGlobalRef(e, callback) : NULL;
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_windowManagerFrame(JNIEnv *e, jobject o, jobject handle, jdouble dt) {
    (void) o; (void) handle; (void) dt;
    if (!bgfx_callback) return;
    jclass c = (*e)->GetObjectClass(e, bgfx_callback);
    jmethodID m = (*e)->GetMethodID(e, c, "renderThreadFrame", "()V");
    if (m) (*e)->CallVoidMethod(e, bgfx_callback, m);
    else (*e)->ExceptionClear(e);
    (*e)->DeleteLocalRef(e, c);
}
