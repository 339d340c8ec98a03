/*
 * Stand-in for the native settings of the engine (org.fennerex.base.jni.JniSettings), the parts
 * the drawer's jobs need beyond base.c's store-and-return:
 * - the "hack" settings of the advanced settings screen live here, so hackReset can put all of
 *   them back to their defaults (no offset, no inversion);
 * - the distance unit follows the system's measurement system (systemUseImperialSystem) until
 *   the user picks one;
 * - persistSettings writes the engine's settings to the text file "settings" of the app's data
 *   folder, a "name=value" line each: the distance unit, coordinate format, font size, theme, fov
 *   correction and the toggles (sun, moon, elevations, distances, grid, camera). The hack
 *   settings are not in it: the app keeps them in its own preferences (AppSettings). The file is
 *   read when JniMain.initPathNames (camera.c) first hands over a data folder; values set later in
 *   the same process stay. A persistSettings before that (AppSettings moving old preferences at
 *   the first start) writes the file once the folder comes, its values winning over the file's.
 * Strong definitions; they override the weak ones of base.c.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <string.h>

void put_num(const char *key, double v);     /* base.c: the JniSettings values it keeps */
double get_num(const char *key, double def);

static jboolean hack_camera_image_invert;
static jint hack_camera_image_offset;
static jboolean hack_device_orientation_invert;
static jint hack_device_orientation_offset;
static jboolean hack_azimut_invert;
static jfloat hack_azimut_offset;

static jboolean system_imperial;
static jint distance_unit = -1; /* -1: not chosen yet */

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniSettings_hackReset(JNIEnv *e, jclass c) {
    (void) e; (void) c;
    hack_camera_image_invert = JNI_FALSE;
    hack_camera_image_offset = 0;
    hack_device_orientation_invert = JNI_FALSE;
    hack_device_orientation_offset = 0;
    hack_azimut_invert = JNI_FALSE;
    hack_azimut_offset = 0.0f;
}

JNIEXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniSettings_hackCameraImageInvert(JNIEnv *e, jclass c) { (void) e; (void) c; return hack_camera_image_invert; }
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniSettings_setHackCameraImageInvert(JNIEnv *e, jclass c, jboolean value) { (void) e; (void) c; hack_camera_image_invert = value; }
JNIEXPORT jint JNICALL Java_org_fennerex_base_jni_JniSettings_hackCameraImageOffset(JNIEnv *e, jclass c) { (void) e; (void) c; return hack_camera_image_offset; }
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniSettings_setHackCameraImageOffset(JNIEnv *e, jclass c, jint offset) { (void) e; (void) c; hack_camera_image_offset = offset; }
JNIEXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniSettings_hackDeviceOrientationInvert(JNIEnv *e, jclass c) { (void) e; (void) c; return hack_device_orientation_invert; }
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniSettings_setHackDeviceOrientationInvert(JNIEnv *e, jclass c, jboolean value) { (void) e; (void) c; hack_device_orientation_invert = value; }
JNIEXPORT jint JNICALL Java_org_fennerex_base_jni_JniSettings_hackDeviceOrientationOffset(JNIEnv *e, jclass c) { (void) e; (void) c; return hack_device_orientation_offset; }
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniSettings_setHackDeviceOrientationOffset(JNIEnv *e, jclass c, jint value) { (void) e; (void) c; hack_device_orientation_offset = value; }
JNIEXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniSettings_hackAzimutInvert(JNIEnv *e, jclass c) { (void) e; (void) c; return hack_azimut_invert; }
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniSettings_setHackAzimutInvert(JNIEnv *e, jclass c, jboolean value) { (void) e; (void) c; hack_azimut_invert = value; }
JNIEXPORT jfloat JNICALL Java_org_fennerex_base_jni_JniSettings_hackAzimutOffset(JNIEnv *e, jclass c) { (void) e; (void) c; return hack_azimut_offset; }
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniSettings_setHackAzimutOffset(JNIEnv *e, jclass c, jfloat value) { (void) e; (void) c; hack_azimut_offset = value; }

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniSettings_systemUseImperialSystem(JNIEnv *e, jclass c, jboolean value) { (void) e; (void) c; system_imperial = value; }

/* AppSettings.DistanceUnit codes: metric 0, imperial 1. */
JNIEXPORT jint JNICALL Java_org_fennerex_base_jni_JniSettings_distanceUnit(JNIEnv *e, jclass c) {
    (void) e; (void) c;
    if (distance_unit < 0) return system_imperial ? 1 : 0;
    return distance_unit;
}
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniSettings_setDistanceUnit(JNIEnv *e, jclass c, jint value) { (void) e; (void) c; distance_unit = value; }

/* the settings of base.c's store that the file keeps, as "JniSettings.<name>" there */
static const char *const persisted[] = { "coordinateFormat", "fontSize", "theme", "fovCorrection", "showSun",
                                         "showMoon", "showElevations", "showDistances", "showGrid", "forceCameraUsage" };
static char settings_path[1100];  /* "" before the first data folder */
static int persist_pending;        /* persistSettings came before the first data folder */

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniSettings_persistSettings(JNIEnv *e, jclass c);

/* The data folder (camera.c's initPathNames): its settings file is read the first time it comes. */
void settings_open(const char *dir) {
    char path[sizeof settings_path], name[64], key[80];
    double v;
    FILE *f;
    snprintf(path, sizeof path, "%s/settings", dir);
    if (!strcmp(path, settings_path)) return;
    strcpy(settings_path, path);
    f = fopen(path, "r");
    while (f && fscanf(f, " %63[^=]=%lf", name, &v) == 2) {
        if (!strcmp(name, "distanceUnit") && !(persist_pending && distance_unit >= 0)) distance_unit = (jint) v;
        for (size_t i = 0; i < sizeof persisted / sizeof *persisted; i++) {
            if (strcmp(name, persisted[i])) continue;
            snprintf(key, sizeof key, "JniSettings.%s", persisted[i]);
            if (!persist_pending || isnan(get_num(key, NAN))) put_num(key, v);
        }
    }
    if (f) fclose(f);
    if (persist_pending) {
        persist_pending = 0;
        Java_org_fennerex_base_jni_JniSettings_persistSettings(NULL, NULL);
    }
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniSettings_persistSettings(JNIEnv *e, jclass c) {
    char key[80];
    FILE *f;
    (void) e; (void) c;
    persist_pending = !settings_path[0];
    if (!settings_path[0] || !(f = fopen(settings_path, "w"))) return;
    fprintf(f, "distanceUnit=%d\n", (int) distance_unit);
    for (size_t i = 0; i < sizeof persisted / sizeof *persisted; i++) {
        snprintf(key, sizeof key, "JniSettings.%s", persisted[i]);
        double v = get_num(key, NAN);  /* NAN: never set */
        if (!isnan(v)) fprintf(f, "%s=%.9g\n", persisted[i], v);
    }
    fclose(f);
}
