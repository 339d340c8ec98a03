/*
 * Stand-in for the native engine's training share and camera parts (overrides base.c's weak
 * symbols): the training share mode ("ask" until set, as JniMain's fallback), the exports and
 * answers it counts, and a camera zoom factor of 1 (no zoom requested by the engine).
 */
#include <jni.h>
#include <string.h>

static char share_mode[16] = "ask";
static int share_pending;   /* an export waits for its answer */
static int share_exported;  /* exports reported */
static int share_queued;    /* photos queued for sharing */
static char share_path[1024];

static void copy_str(JNIEnv *e, jstring s, char *dst, size_t n) {
    dst[0] = 0;
    if (!s) return;
    const char *c = (*e)->GetStringUTFChars(e, s, 0);
    strncpy(dst, c, n - 1);
    dst[n - 1] = 0;
    (*e)->ReleaseStringUTFChars(e, s, c);
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_setTrainingShareMode(JNIEnv *e, jobject o, jobject handle, jstring modeValue) {
    (void) o; (void) handle;
    char mode[16];
    copy_str(e, modeValue, mode, sizeof mode);
    if (!strcmp(mode, "off") || !strcmp(mode, "ask") || !strcmp(mode, "always")) strcpy(share_mode, mode);
}

JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniMain_trainingShareMode(JNIEnv *e, jobject o, jobject handle) {
    (void) o; (void) handle;
    return (*e)->NewStringUTF(e, share_mode);
}

/* A photo was shared: in "always" it is queued at once, in "ask" it waits for the answer. */
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_trainingShareExported(JNIEnv *e, jobject o, jobject handle) {
    (void) e; (void) o; (void) handle;
    share_exported++;
    if (!strcmp(share_mode, "always")) share_queued++;
    else if (!strcmp(share_mode, "ask")) share_pending = 1;
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_trainingShareAnswer(JNIEnv *e, jobject o, jobject handle, jstring answer) {
    (void) o; (void) handle;
    char a[16];
    copy_str(e, answer, a, sizeof a);
    if (share_pending && (!strcmp(a, "yes") || !strcmp(a, "always"))) share_queued++;
    if (!strcmp(a, "always")) strcpy(share_mode, "always");
    else if (!strcmp(a, "never")) strcpy(share_mode, "off");
    share_pending = 0;
}

JNIEXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniMain_trainingShareEnqueue(JNIEnv *e, jobject o, jobject handle, jint dbId, jstring fileName) {
    (void) o; (void) handle; (void) dbId;
    if (!fileName || !strcmp(share_mode, "off")) return JNI_FALSE;
    (void) e;
    share_queued++;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_trainingShareSkipped(JNIEnv *e, jobject o, jobject handle, jint photoId, jstring fileName) {
    (void) e; (void) o; (void) handle; (void) photoId; (void) fileName;
    share_pending = 0;
}

/* The data of the queued photos: where they are kept, empty while nothing is queued. */
JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniMain_trainingShareState(JNIEnv *e, jobject o, jobject handle) {
    (void) o; (void) handle;
    if (!share_queued) return (*e)->NewStringUTF(e, "");
    if (!share_path[0]) strcpy(share_path, "trainingshare/queue.json");
    return (*e)->NewStringUTF(e, share_path);
}

JNIEXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniMain_trainingShareDeletePhotos(JNIEnv *e, jobject o, jobject handle) {
    (void) e; (void) o; (void) handle;
    int had = share_queued > 0;
    share_queued = 0;
    share_pending = 0;
    return had ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jfloat JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_cameraZoomFactor(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) e; (void) o; (void) windowHandle;
    return 1.0f;
}
