/*
 * Stand-in for the older app's panorama engine, libpanoramacalc_nativelib.so (JNI of
 * org.fennerex.base.jni.PanoramaCalcNativeLib). A separate library, not part of libpf_gles*.
 * start() reads the area's peak file (id,name,elevation,latitude,longitude,regions; the data file
 * of stubs/old/areas) and works out which peaks are seen from the viewpoint: distance, azimuth and
 * elevation angle (earth curvature and refraction included), peaks beyond 200 km or below -2
 * degrees left out, and a peak hidden when a nearer one stands higher within half a degree of
 * azimuth. There is no elevation model: the viewpoint's ground elevation is that of a peak within
 * 1 km (else unknown, 0, and 1500 m is assumed for the angles), plus the elevation offset.
 * Entry ids are the peaks' positions in the file; 0xFFFF means no focus. Everything is loaded at
 * once, so all 360 one-degree sectors count as loaded after start(). Angles of
 * getHighestAngleOfRange are in eighths of a pixel of the zoom-6 panorama (16384 px a circle).
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_PEAKS 20000
#define NO_FOCUS 0xFFFF
#define EARTH_R 6371000.0
#define MAX_DIST 200000.0

typedef struct {
    int id, elevation;
    double lat, lng;
    char name[128];
    char regions[128];
    double dist, azimuth, angle;
    int visible;
} Peak;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Peak *peaks = NULL;
static int npeaks = 0;
static int *visible = NULL; /* entry ids sorted by azimuth */
static int nvisible = 0;
static int started = 0;
static int focus = NO_FOCUS;
static double vlat = 0, vlng = 0;
static int voffset = 0;
static int vdem = 0;
static int sector_from = 0, sector_to = 0;

#define JFN(name) JNICALL Java_org_fennerex_base_jni_PanoramaCalcNativeLib_##name

static double rad(double d) { return d * M_PI / 180.0; }
static double deg(double r) { return r * 180.0 / M_PI; }

static void distance_azimuth(double lat1, double lng1, double lat2, double lng2, double *dist, double *az) {
    double p1 = rad(lat1), p2 = rad(lat2), dl = rad(lng2 - lng1);
    double a = sin((p2 - p1) / 2) * sin((p2 - p1) / 2) + cos(p1) * cos(p2) * sin(dl / 2) * sin(dl / 2);
    *dist = 2 * EARTH_R * atan2(sqrt(a), sqrt(1 - a));
    double y = sin(dl) * cos(p2), x = cos(p1) * sin(p2) - sin(p1) * cos(p2) * cos(dl);
    double b = deg(atan2(y, x));
    *az = fmod(b + 360.0, 360.0);
}

static int read_peaks(const char *path) {
    FILE *f = fopen(path, "r");
    if (!f) return -1;
    if (!peaks) peaks = calloc(MAX_PEAKS, sizeof(Peak));
    npeaks = 0;
    char line[512];
    while (fgets(line, sizeof line, f) && npeaks < MAX_PEAKS) {
        if (line[0] == '#' || line[0] == '\n' || line[0] == '\r') continue;
        char *fields[6] = {0};
        int n = 0;
        char *s = line;
        fields[n++] = s;
        while (*s && n < 6) { if (*s == ',') { *s = 0; fields[n++] = s + 1; } s++; }
        if (n < 5) continue;
        Peak *p = &peaks[npeaks];
        memset(p, 0, sizeof *p);
        p->id = atoi(fields[0]);
        snprintf(p->name, sizeof p->name, "%s", fields[1]);
        p->elevation = atoi(fields[2]);
        p->lat = atof(fields[3]);
        p->lng = atof(fields[4]);
        if (n > 5) {
            snprintf(p->regions, sizeof p->regions, "%s", fields[5]);
            p->regions[strcspn(p->regions, "\r\n")] = 0;
        }
        npeaks++;
    }
    fclose(f);
    return npeaks;
}

static int cmp_azimuth(const void *a, const void *b) {
    double x = peaks[*(const int *)a].azimuth, y = peaks[*(const int *)b].azimuth;
    return x < y ? -1 : x > y ? 1 : 0;
}

static void compute(void) {
    int i, j;
    vdem = 0;
    double nearest = 1000.0;
    for (i = 0; i < npeaks; i++) {
        distance_azimuth(vlat, vlng, peaks[i].lat, peaks[i].lng, &peaks[i].dist, &peaks[i].azimuth);
        if (peaks[i].dist < nearest) { nearest = peaks[i].dist; vdem = peaks[i].elevation; }
    }
    double eye = (vdem > 0 ? vdem : 1500) + voffset + 2;
    for (i = 0; i < npeaks; i++) {
        Peak *p = &peaks[i];
        if (p->dist < 50.0 || p->dist > MAX_DIST) { p->visible = 0; p->angle = -90; continue; }
        double drop = p->dist * p->dist / (2 * EARTH_R) * 0.87; /* curvature less refraction */
        p->angle = deg(atan2(p->elevation - eye - drop, p->dist));
        p->visible = p->angle >= -2.0;
    }
    for (i = 0; i < npeaks; i++) {
        if (!peaks[i].visible) continue;
        for (j = 0; j < npeaks; j++) {
            if (j == i || peaks[j].dist >= peaks[i].dist || peaks[j].dist < 50.0) continue;
            double d = fabs(peaks[j].azimuth - peaks[i].azimuth);
            if (d > 180) d = 360 - d;
            if (d <= 0.5 && peaks[j].angle > peaks[i].angle) { peaks[i].visible = 0; break; }
        }
    }
    free(visible);
    visible = malloc(sizeof(int) * (npeaks > 0 ? npeaks : 1));
    nvisible = 0;
    for (i = 0; i < npeaks; i++) if (peaks[i].visible) visible[nvisible++] = i;
    qsort(visible, nvisible, sizeof(int), cmp_azimuth);
}

static int valid_entry(int id) { return id >= 0 && id < npeaks; }

JNIEXPORT void JFN(init)(JNIEnv *e, jobject o) {
    pthread_mutex_lock(&lock);
    started = 0; npeaks = 0; nvisible = 0; focus = NO_FOCUS;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JFN(start)(JNIEnv *e, jobject o, jstring dem, jstring data, jdouble lat, jdouble lng,
                          jint offset, jint w, jint h) {
    const char *path = (*e)->GetStringUTFChars(e, dem, 0);
    pthread_mutex_lock(&lock);
    vlat = lat; vlng = lng; voffset = offset;
    focus = NO_FOCUS;
    sector_from = w; sector_to = h;
    if (read_peaks(path) < 0) npeaks = 0;
    compute();
    started = 1;
    pthread_mutex_unlock(&lock);
    (*e)->ReleaseStringUTFChars(e, dem, path);
}

JNIEXPORT void JFN(setCurrentViewSector)(JNIEnv *e, jobject o, jint a, jint b) { sector_from = a; sector_to = b; }
JNIEXPORT jboolean JFN(isAllLoaded)(JNIEnv *e, jobject o) { return started ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT jint JFN(getNrOfLoadedCircleSectors)(JNIEnv *e, jobject o) { return started ? 360 : 0; }

static void destination(double az, double km, double *lat, double *lng) {
    double d = km * 1000.0 / EARTH_R, p1 = rad(vlat), l1 = rad(vlng), b = rad(az);
    double p2 = asin(sin(p1) * cos(d) + cos(p1) * sin(d) * cos(b));
    double l2 = l1 + atan2(sin(b) * sin(d) * cos(p1), cos(d) - sin(p1) * sin(p2));
    *lat = deg(p2); *lng = fmod(deg(l2) + 540.0, 360.0) - 180.0;
}

/* The point seen at azimuth x (degrees) at distance y (km) from the viewpoint. */
JNIEXPORT jfloat JFN(getWgsLatitude)(JNIEnv *e, jobject o, jint x, jint y) { double la, ln; destination(x, y, &la, &ln); return (jfloat)la; }
JNIEXPORT jfloat JFN(getWgsLongitude)(JNIEnv *e, jobject o, jint x, jint y) { double la, ln; destination(x, y, &la, &ln); return (jfloat)ln; }

/* Quarter-degree tiles, x from 180 W, y from 90 S (as PanoramaCalcInitializer). */
JNIEXPORT jint JFN(getDemX)(JNIEnv *e, jobject o, jdouble lat, jdouble lng) { return (jint)floor((lng + 180.0) * 4); }
JNIEXPORT jint JFN(getDemY)(JNIEnv *e, jobject o, jdouble lat, jdouble lng) { return (jint)floor((lat + 90.0) * 4); }

JNIEXPORT jint JFN(getMetaDataEntryIdOfRowIfMustShow)(JNIEnv *e, jobject o, jint row) {
    jint r;
    pthread_mutex_lock(&lock);
    r = (row >= 0 && row < nvisible) ? visible[row] : -1;
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JFN(getMetaDataEntryIdofRowIfVisible)(JNIEnv *e, jobject o, jint row) {
    jint r;
    pthread_mutex_lock(&lock);
    r = (row >= 0 && row < nvisible) ? visible[row] : -1;
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JFN(calcNumberOfVisibleEntries)(JNIEnv *e, jobject o) { return started ? nvisible : 0; }

JNIEXPORT jint JFN(getMetaDataEntryAngle)(JNIEnv *e, jobject o, jint id) {
    return valid_entry(id) ? (jint)lround(peaks[id].azimuth * 100.0) : 0;
}

JNIEXPORT jstring JFN(getMetaDataNameFull)(JNIEnv *e, jobject o, jint id) {
    return (*e)->NewStringUTF(e, valid_entry(id) ? peaks[id].name : "");
}

JNIEXPORT jstring JFN(getMetaDataRegionNamesConcat)(JNIEnv *e, jobject o, jint id) {
    return (*e)->NewStringUTF(e, valid_entry(id) ? peaks[id].regions : "");
}

JNIEXPORT void JFN(setEntryFocus)(JNIEnv *e, jobject o, jint id) { focus = id; }
JNIEXPORT jint JFN(getEntryFocus)(JNIEnv *e, jobject o) { return focus; }
JNIEXPORT void JFN(clearEntryFocus)(JNIEnv *e, jobject o) { focus = NO_FOCUS; }

JNIEXPORT jint JFN(resetAndUpdateMetaDataSector)(JNIEnv *e, jobject o, jint lat25, jint lng, jint zoom) { return nvisible; }

JNIEXPORT jint JFN(getLinesOfRange)(JNIEnv *e, jobject o, jint a, jint b, jint n, jshort sx, jshort sy,
                                   jshortArray x, jshortArray y, jcharArray ids) { return 0; }
JNIEXPORT jint JFN(getHorizonLinesOfRange)(JNIEnv *e, jobject o, jint a, jint b, jint n, jshort sx, jshort sy,
                                          jshortArray x, jshortArray y, jcharArray ids) { return 0; }

JNIEXPORT jint JFN(getViewpointDemElevation)(JNIEnv *e, jobject o) { return vdem; }

JNIEXPORT jshort JFN(getHighestAngleOfRange)(JNIEnv *e, jobject o, jint a1, jint a2) {
    double best = 0.0;
    int i, found = 0;
    pthread_mutex_lock(&lock);
    double from = fmod(fmod(a1, 360) + 360, 360), span = a2 - a1;
    if (span < 0) span += 360;
    for (i = 0; i < nvisible; i++) {
        double d = fmod(peaks[visible[i]].azimuth - from + 360.0, 360.0);
        if (d <= span && (!found || peaks[visible[i]].angle > best)) { best = peaks[visible[i]].angle; found = 1; }
    }
    pthread_mutex_unlock(&lock);
    double v = best * 16384.0 / 360.0 * 8.0;
    if (v > 32767) v = 32767;
    if (v < -32768) v = -32768;
    return (jshort)lround(v);
}

JNIEXPORT jint JFN(getMinimumViewSectorLevel)(JNIEnv *e, jobject o, jint zoom, jint index) { return 0; }

/* [0] id [1] elevation [2] distance m [3] azimuth 1/100 deg [4] angle 1/100 deg [5] lat 1e-6
 * [6] lng 1e-6 [7] visible. */
JNIEXPORT void JFN(getMetaDataEntryArray)(JNIEnv *e, jobject o, jint id, jintArray out) {
    jint v[11] = {0};
    pthread_mutex_lock(&lock);
    if (valid_entry(id)) {
        Peak *p = &peaks[id];
        v[0] = id; v[1] = p->elevation; v[2] = (jint)lround(p->dist);
        v[3] = (jint)lround(p->azimuth * 100); v[4] = (jint)lround(p->angle * 100);
        v[5] = (jint)lround(p->lat * 1e6); v[6] = (jint)lround(p->lng * 1e6); v[7] = p->visible;
    } else {
        v[0] = NO_FOCUS;
    }
    pthread_mutex_unlock(&lock);
    jsize len = (*e)->GetArrayLength(e, out);
    (*e)->SetIntArrayRegion(e, out, 0, len < 11 ? len : 11, v);
}
