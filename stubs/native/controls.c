/*
 * Stand-in for the native engine's on-screen buttons of the live panorama and of an opened photo
 * (the snapshot window): strong definitions of handleTouchBegin/Moved/Ended of JniLivePanoWindow
 * and JniSnapshotPanoWindow, of the live window's handleCheatcode and of JniSettings.debug, which
 * override base.c's weak ones.
 *
 * The layout: buttons of 64 x 64 px in rows of four from the top-left corner of the window's view;
 * button n covers x from 64 * (n % 4) to 64 * (n % 4 + 1) and y from 64 * (n / 4) to 64 * (n / 4 + 1).
 *   live panorama: 0 "menu", 1 "camera start", 2 "camera stop", 3 "share", 4 "cheatcode",
 *                  5 "trainingshare", 6 "fragment pfmapfragment", 7 "hint", 8 "recording start",
 *                  9 "recording stop" (commands queued on the live window, pano.c);
 *   opened photo:  0 save, 1 share, 2 upload, 3 viewpoint selection (photos.c queues the export or
 *                  "snapshot viewpointselection lat=..&lng=.." of the photo).
 * A tap is a touch that begins and ends on the same button without moving off it. Touches
 * elsewhere do nothing.
 *
 * The cheat code "debug" (typed into the live window's CheatCodeDialog) switches JniSettings.debug on.
 */
#include <jni.h>
#include <string.h>

#define BUTTON_PX 64
#define COLUMNS 4

void live_window_command(const char *cmd);  /* pano.c */
void snapshot_button(const char *name);     /* photos.c */

/* One window's buttons: their commands, where they go, and the button a touch began on. */
typedef struct {
    const char *names[10];
    int count;
    void (*send)(const char *name);
    int pressed;
} buttons;

static buttons live = { { "menu", "camera start", "camera stop", "share", "cheatcode", "trainingshare",
                          "fragment pfmapfragment", "hint", "recording start", "recording stop" },
                        10, live_window_command, -1 };
static buttons snapshot = { { "save", "share", "upload", "viewpointselection" }, 4, snapshot_button, -1 };
static jboolean debug;

/* The button under (x, y), -1 for none. */
static int button_at(const buttons *b, float x, float y) {
    if (x < 0 || y < 0 || x >= BUTTON_PX * COLUMNS) return -1;
    int n = (int) (y / BUTTON_PX) * COLUMNS + (int) (x / BUTTON_PX);
    return n < b->count ? n : -1;
}

static void touch_begin(buttons *b, float x, float y) { b->pressed = button_at(b, x, y); }

static void touch_moved(buttons *b, float x, float y) {
    if (button_at(b, x, y) != b->pressed) b->pressed = -1;
}

static void touch_ended(buttons *b, float x, float y) {
    if (b->pressed >= 0 && button_at(b, x, y) == b->pressed) b->send(b->names[b->pressed]);
    b->pressed = -1;
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_handleTouchBegin(JNIEnv *e, jobject o, jobject windowHandle, jfloat x, jfloat y) {
    (void) e; (void) o; (void) windowHandle;
    touch_begin(&live, x, y);
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_handleTouchMoved(JNIEnv *e, jobject o, jobject windowHandle, jfloat x, jfloat y) {
    (void) e; (void) o; (void) windowHandle;
    touch_moved(&live, x, y);
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_handleTouchEnded(JNIEnv *e, jobject o, jobject windowHandle, jfloat x, jfloat y) {
    (void) e; (void) o; (void) windowHandle;
    touch_ended(&live, x, y);
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniSnapshotPanoWindow_handleTouchBegin(JNIEnv *e, jobject o, jobject windowHandle, jfloat x, jfloat y) {
    (void) e; (void) o; (void) windowHandle;
    touch_begin(&snapshot, x, y);
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniSnapshotPanoWindow_handleTouchMoved(JNIEnv *e, jobject o, jobject windowHandle, jfloat x, jfloat y) {
    (void) e; (void) o; (void) windowHandle;
    touch_moved(&snapshot, x, y);
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniSnapshotPanoWindow_handleTouchEnded(JNIEnv *e, jobject o, jobject windowHandle, jfloat x, jfloat y) {
    (void) e; (void) o; (void) windowHandle;
    touch_ended(&snapshot, x, y);
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_handleCheatcode(JNIEnv *e, jobject o, jobject windowHandle, jstring code) {
    (void) o; (void) windowHandle;
    if (!code) return;
    const char *c = (*e)->GetStringUTFChars(e, code, 0);
    if (!strcmp(c, "debug")) debug = JNI_TRUE;
    (*e)->ReleaseStringUTFChars(e, code, c);
}

JNIEXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniSettings_debug(JNIEnv *e, jclass c) {
    (void) e; (void) c;
    return debug;
}
