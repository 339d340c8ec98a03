/*
 * Stand-in for the native engine's training share and camera parts (overrides base.c's weak
 * symbols): the training share mode ("ask" until set, as JniMain's fallback) and the queue of
 * photos to share, both kept in the app's data folder (JniMain.initPathNames) under
 * "trainingshare/": the mode in the text file "mode", read again at each start, and the queue in
 * "queue.json", a JSON array of {"file": path} (with "id" for a photo of the library). The photo of
 * an export is the one the snapshot window loaded (photos.c). Also a camera zoom factor of 1 (no
 * zoom requested by the engine), and the photo upload outbox: "outbox.json" in the data folder, a
 * JSON array of {"photoId", "metadata", "file"} (the metadata as the text the snapshot window
 * gave, the file the exported JPEG), one entry for each queued upload.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

extern char snap_path[];    /* photos.c: the photo the snapshot window loaded */

static char share_mode[16] = "ask";
static int share_pending;   /* an export waits for its answer */
static char share_photo[4096];  /* the photo of that export */
static char data_dir[1024];

static void copy_str(JNIEnv *e, jstring s, char *dst, size_t n) {
    dst[0] = 0;
    if (!s) return;
    const char *c = (*e)->GetStringUTFChars(e, s, 0);
    strncpy(dst, c, n - 1);
    dst[n - 1] = 0;
    (*e)->ReleaseStringUTFChars(e, s, c);
}

/* "<data folder>/trainingshare/<name>", the folder created on demand */
static void share_file(const char *name, char *path, size_t n) {
    snprintf(path, n, "%s/trainingshare", data_dir);
    mkdir(path, 0755);
    snprintf(path, n, "%s/trainingshare/%s", data_dir, name);
}

static void set_mode(const char *mode) {
    char path[1100];
    FILE *f;
    strcpy(share_mode, mode);
    share_file("mode", path, sizeof path);
    f = fopen(path, "w");
    if (f) { fputs(mode, f); fclose(f); }
}

/* the queue file's text, "" when there is none; the caller frees it */
static char *read_queue(const char *path) {
    FILE *f = fopen(path, "rb");
    long n = 0;
    char *text;
    if (f && fseek(f, 0, SEEK_END) == 0) n = ftell(f);
    text = calloc(1, (size_t) (n > 0 ? n : 0) + 1);
    if (f) {
        rewind(f);
        if (n > 0 && fread(text, 1, (size_t) n, f) != (size_t) n) text[0] = 0;
        fclose(f);
    }
    return text;
}

/* writes s into p as a JSON string's contents (quotes and backslashes escaped); the end of it */
static char *json_escape(char *p, const char *s) {
    for (; *s; s++) {
        if (*s == '"' || *s == '\\') *p++ = '\\';
        *p++ = *s;
    }
    *p = 0;
    return p;
}

/* adds the JSON object to the end of the array in the file */
static void json_append(const char *path, const char *entry) {
    char *old = read_queue(path), *end = strrchr(old, ']');
    int any;
    FILE *f;
    if (!end) end = old + strlen(old);
    *end = 0;
    any = strchr(old, '{') != NULL;
    f = fopen(path, "w");
    if (f) {
        fprintf(f, "%s%s%s]\n", any ? old : "[\n", any ? ",\n" : "", entry);
        fclose(f);
    }
    free(old);
}

/* adds the photo to the end of the queue file's array */
static void queue_add(int id, const char *file) {
    char path[1100], entry[8300];
    char *p = entry;
    if (!file || !file[0]) return;
    p += id >= 0 ? sprintf(p, "{\"id\":%d,\"file\":\"", id) : sprintf(p, "{\"file\":\"");
    strcpy(json_escape(p, file), "\"}");
    share_file("queue.json", path, sizeof path);
    json_append(path, entry);
}

/* whether the queue file holds a photo */
static int queue_filled(void) {
    char path[1100];
    char *text;
    int filled;
    share_file("queue.json", path, sizeof path);
    text = read_queue(path);
    filled = strchr(text, '{') != NULL;
    free(text);
    return filled;
}

void marks_open_store(const char *dir);  /* marks.c */
void settings_open(const char *dir);     /* drawer.c */

/* The app's data folder: the mode chosen before is read from it, the settings file and the mark
 * store opened there. */
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_initPathNames(JNIEnv *e, jclass c, jstring internalPath, jstring cachePath, jstring libPath) {
    char path[1100], mode[16] = "";
    FILE *f;
    (void) c; (void) cachePath; (void) libPath;
    copy_str(e, internalPath, data_dir, sizeof data_dir);
    settings_open(data_dir);
    marks_open_store(data_dir);
    share_file("mode", path, sizeof path);
    f = fopen(path, "r");
    if (f) {
        if (!fgets(mode, sizeof mode, f)) mode[0] = 0;
        fclose(f);
    }
    strcpy(share_mode, !strcmp(mode, "off") || !strcmp(mode, "always") ? mode : "ask");
    share_pending = 0;
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_setTrainingShareMode(JNIEnv *e, jobject o, jobject handle, jstring modeValue) {
    (void) o; (void) handle;
    char mode[16];
    copy_str(e, modeValue, mode, sizeof mode);
    if (!strcmp(mode, "off") || !strcmp(mode, "ask") || !strcmp(mode, "always")) set_mode(mode);
}

JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniMain_trainingShareMode(JNIEnv *e, jobject o, jobject handle) {
    (void) o; (void) handle;
    return (*e)->NewStringUTF(e, share_mode);
}

/* A photo was shared: in "always" it is queued at once, in "ask" it waits for the answer. */
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_trainingShareExported(JNIEnv *e, jobject o, jobject handle) {
    (void) e; (void) o; (void) handle;
    if (!strcmp(share_mode, "always")) queue_add(-1, snap_path);
    else if (!strcmp(share_mode, "ask")) {
        share_pending = 1;
        snprintf(share_photo, sizeof share_photo, "%s", snap_path);
    }
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_trainingShareAnswer(JNIEnv *e, jobject o, jobject handle, jstring answer) {
    (void) o; (void) handle;
    char a[16];
    copy_str(e, answer, a, sizeof a);
    if (share_pending && (!strcmp(a, "yes") || !strcmp(a, "always"))) queue_add(-1, share_photo);
    if (!strcmp(a, "always")) set_mode("always");
    else if (!strcmp(a, "never")) set_mode("off");
    share_pending = 0;
}

JNIEXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniMain_trainingShareEnqueue(JNIEnv *e, jobject o, jobject handle, jint dbId, jstring fileName) {
    (void) o; (void) handle;
    char file[4096];
    if (!fileName || !strcmp(share_mode, "off")) return JNI_FALSE;
    copy_str(e, fileName, file, sizeof file);
    queue_add(dbId, file);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_trainingShareSkipped(JNIEnv *e, jobject o, jobject handle, jint photoId, jstring fileName) {
    (void) e; (void) o; (void) handle; (void) photoId; (void) fileName;
    share_pending = 0;
}

/* The queue file of the photos to share, empty while it holds none. */
JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniMain_trainingShareState(JNIEnv *e, jobject o, jobject handle) {
    (void) o; (void) handle;
    char path[1100];
    share_file("queue.json", path, sizeof path);
    return (*e)->NewStringUTF(e, queue_filled() ? path : "");
}

/* Empties the queue file; true if it held a photo. */
JNIEXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniMain_trainingShareDeletePhotos(JNIEnv *e, jobject o, jobject handle) {
    (void) e; (void) o; (void) handle;
    char path[1100];
    int had = queue_filled();
    FILE *f;
    share_file("queue.json", path, sizeof path);
    f = fopen(path, "w");
    if (f) { fputs("[]\n", f); fclose(f); }
    share_pending = 0;
    return had ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jfloat JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_cameraZoomFactor(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) e; (void) o; (void) windowHandle;
    return 1.0f;
}

/* PanoramaFragment.uploadPhoto passes the upload's metadata as markId */
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_uploadOutboxEnqueuePhoto(JNIEnv *e, jobject o, jobject handle, jstring photoId, jstring markId, jstring filename) {
    static const char *const names[] = { "photoId", "metadata", "file" };
    jstring values[] = { photoId, markId, filename };
    char path[1100], *entry, *p;
    size_t n = 64;
    (void) o; (void) handle;
    for (int i = 0; i < 3; i++) if (values[i]) n += 2 * (size_t) (*e)->GetStringUTFLength(e, values[i]) + 16;
    p = entry = malloc(n);
    *p++ = '{';
    for (int i = 0; i < 3; i++) {
        const char *c = values[i] ? (*e)->GetStringUTFChars(e, values[i], 0) : NULL;
        p += sprintf(p, "%s\"%s\":", i ? "," : "", names[i]);
        if (!c) { p += sprintf(p, "null"); continue; }
        *p++ = '"';
        p = json_escape(p, c);
        *p++ = '"';
        (*e)->ReleaseStringUTFChars(e, values[i], c);
    }
    strcpy(p, "}");
    snprintf(path, sizeof path, "%s/outbox.json", data_dir);
    json_append(path, entry);
    free(entry);
}
