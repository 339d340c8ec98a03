/*
 * Stand-in for the native engine's photo parts (libpf_gles30/libpf_gles32): the photo browser
 * library, the sidecar of an imported image and the snapshot window's export. Strong definitions
 * that override the weak ones of base.c.
 *
 * - The photo library is the photo folder: every image (.jpg, .jpeg, .png) and every sidecar
 *   "<image>.json" whose image is missing (a photo kept only in the cloud backup). Photos are
 *   grouped into one section per month ("2026-12") of their file time, newest first.
 * - createImportedImageMetadata writes the sidecar "<image>.json" with a new 16 character photo id,
 *   the location, field of view, tilt, peaks' elevation and the image's metadata.
 * - The snapshot window remembers the photo it loaded (startLoadingSnapshot). Its viewpoint button
 *   (controls.c) queues "snapshot viewpointselection lat=<lat>&lng=<lng>" of the photo; its save,
 *   share and upload buttons or the cheat code "snapshot exportsave|exportshare|exportupload"
 *   (WindowCallbacks.applyCheatCode) queue
 *   "snapshot exportbegin"; once the app reports snapshotOnReadyForExport the command
 *   "snapshot export<kind> w=<W>&h=<H> lat=<lat>&lng=<lng> <name>" follows, and snapshotData then
 *   returns the photo's pixels as W x H RGBA (its size, at most 1024 on the long side), decoded by
 *   the host's BitmapFactory.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define S __attribute__((visibility("default"))) JNIEXPORT

/* ------------------------------------------------------------------ helpers */

static char *jstr(JNIEnv *e, jstring s) {
    if (!s) return NULL;
    const char *c = (*e)->GetStringUTFChars(e, s, 0);
    char *r = strdup(c);
    (*e)->ReleaseStringUTFChars(e, s, c);
    return r;
}

static int ends_with(const char *s, const char *suffix) {
    size_t a = strlen(s), b = strlen(suffix);
    return a >= b && !strcasecmp(s + a - b, suffix);
}

static int is_image(const char *name) {
    return name[0] != '.' && (ends_with(name, ".jpg") || ends_with(name, ".jpeg") || ends_with(name, ".png"));
}

static int file_exists(const char *path) {
    struct stat st;
    return stat(path, &st) == 0 && S_ISREG(st.st_mode);
}

static int copy_file(const char *from, const char *to) {
    FILE *in = fopen(from, "rb");
    if (!in) return 0;
    FILE *out = fopen(to, "wb");
    if (!out) { fclose(in); return 0; }
    char buf[65536];
    size_t n;
    int ok = 1;
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) {
        if (fwrite(buf, 1, n, out) != n) { ok = 0; break; }
    }
    fclose(in);
    if (fclose(out) != 0) ok = 0;
    return ok;
}

static char *read_text(const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long n = ftell(f);
    fseek(f, 0, SEEK_SET);
    char *s = malloc(n + 1);
    if (fread(s, 1, n, f) != (size_t) n) n = 0;
    s[n] = 0;
    fclose(f);
    return s;
}

static int write_text(const char *path, const char *text) {
    FILE *f = fopen(path, "wb");
    if (!f) return 0;
    fputs(text, f);
    return fclose(f) == 0;
}

/* A number after "key": in a flat JSON text; def when absent. */
static double json_num(const char *json, const char *key, double def) {
    if (!json) return def;
    char pat[64];
    snprintf(pat, sizeof pat, "\"%s\"", key);
    const char *p = strstr(json, pat);
    if (!p) return def;
    p = strchr(p + strlen(pat), ':');
    if (!p) return def;
    char *end;
    double v = strtod(p + 1, &end);
    return end == p + 1 ? def : v;
}

static void new_photo_id(char out[17]) {
    static int seeded = 0;
    if (!seeded) { srand((unsigned) time(NULL) ^ (unsigned) (size_t) out); seeded = 1; }
    const char *digits = "0123456789abcdefghijklmnopqrstuvwxyz";
    /* never "pf...", which marks the demo photos */
    do {
        for (int i = 0; i < 16; i++) out[i] = digits[rand() % 36];
        out[16] = 0;
    } while (out[0] == 'p');
}

static jobjectArray string_array(JNIEnv *e, char **items, int n) {
    jobjectArray a = (*e)->NewObjectArray(e, n, (*e)->FindClass(e, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++) (*e)->SetObjectArrayElement(e, a, i, (*e)->NewStringUTF(e, items[i]));
    return a;
}

/* Width and height of a JPEG (from its SOF marker) or PNG (IHDR); 0 when unknown. */
static void image_size(const char *path, int *w, int *h) {
    *w = *h = 0;
    FILE *f = fopen(path, "rb");
    if (!f) return;
    unsigned char b[24];
    if (fread(b, 1, 24, f) == 24 && b[0] == 0x89 && b[1] == 'P') {
        *w = (b[16] << 24) | (b[17] << 16) | (b[18] << 8) | b[19];
        *h = (b[20] << 24) | (b[21] << 16) | (b[22] << 8) | b[23];
        fclose(f);
        return;
    }
    fseek(f, 2, SEEK_SET);
    for (;;) {
        int c = fgetc(f);
        if (c == EOF) break;
        if (c != 0xFF) continue;
        int marker = fgetc(f);
        while (marker == 0xFF) marker = fgetc(f);
        if (marker == EOF || marker == 0xD9 || marker == 0xDA) break;
        int len = (fgetc(f) << 8) | fgetc(f);
        if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
            fgetc(f);
            *h = (fgetc(f) << 8) | fgetc(f);
            *w = (fgetc(f) << 8) | fgetc(f);
            break;
        }
        if (len < 2) break;
        fseek(f, len - 2, SEEK_CUR);
    }
    fclose(f);
}

/* ------------------------------------------------------------ photo library */

typedef struct { char *name; long long size; long mtime; int cloud_only; } photo;
typedef struct { char name[16]; int first; int count; } section;

static photo *photos;
static int photo_count;
static section sections[512];
static int section_count;
static long long photos_size;

static int by_time_desc(const void *a, const void *b) {
    const photo *x = a, *y = b;
    if (x->mtime != y->mtime) return x->mtime < y->mtime ? 1 : -1;
    return strcmp(y->name, x->name);
}

static void clear_library(void) {
    for (int i = 0; i < photo_count; i++) free(photos[i].name);
    free(photos);
    photos = NULL;
    photo_count = section_count = 0;
    photos_size = 0;
}

static void scan_library(const char *dir) {
    clear_library();
    if (!dir) return;
    DIR *d = opendir(dir);
    if (!d) return;
    int cap = 0;
    struct dirent *ent;
    char path[4096];
    while ((ent = readdir(d))) {
        const char *n = ent->d_name;
        char image[1024];
        int cloud_only = 0;
        if (is_image(n)) {
            snprintf(image, sizeof image, "%s", n);
        } else if (ends_with(n, ".json") && strlen(n) > 5 && strlen(n) < sizeof image) {
            memcpy(image, n, strlen(n) - 5);
            image[strlen(n) - 5] = 0;
            if (!is_image(image)) continue;
            snprintf(path, sizeof path, "%s/%s", dir, image);
            if (file_exists(path)) continue; /* listed with its image */
            cloud_only = 1;
        } else {
            continue;
        }
        snprintf(path, sizeof path, "%s/%s", dir, n);
        struct stat st;
        if (stat(path, &st) != 0) continue;
        if (photo_count == cap) {
            cap = cap ? cap * 2 : 64;
            photos = realloc(photos, cap * sizeof *photos);
        }
        photos[photo_count].name = strdup(image);
        photos[photo_count].size = cloud_only ? 0 : (long long) st.st_size;
        photos[photo_count].mtime = (long) st.st_mtime;
        photos[photo_count].cloud_only = cloud_only;
        photos_size += photos[photo_count].size;
        photo_count++;
    }
    closedir(d);
    qsort(photos, photo_count, sizeof *photos, by_time_desc);
    for (int i = 0; i < photo_count; i++) {
        char name[16];
        time_t t = (time_t) photos[i].mtime;
        struct tm tm;
        localtime_r(&t, &tm);
        strftime(name, sizeof name, "%Y-%m", &tm);
        if (section_count == 0 || strcmp(sections[section_count - 1].name, name)) {
            if (section_count == (int) (sizeof sections / sizeof *sections)) break;
            section *s = &sections[section_count++];
            snprintf(s->name, sizeof s->name, "%s", name);
            s->first = i;
            s->count = 0;
        }
        sections[section_count - 1].count++;
    }
}

static const photo *item_at(jint sec, jint index) {
    if (sec < 0 || sec >= section_count || index < 0 || index >= sections[sec].count) return NULL;
    return &photos[sections[sec].first + index];
}

S void JNICALL Java_org_fennerex_base_jni_JniMain_photobrowserLoadFiles(JNIEnv *e, jobject o, jobject handle, jstring dir) {
    (void) o; (void) handle;
    char *d = jstr(e, dir);
    scan_library(d);
    free(d);
}

S void JNICALL Java_org_fennerex_base_jni_JniMain_photobrowserCollectStats(JNIEnv *e, jobject o, jobject handle, jstring dir) {
    Java_org_fennerex_base_jni_JniMain_photobrowserLoadFiles(e, o, handle, dir);
}

S jint JNICALL Java_org_fennerex_base_jni_JniMain_photobrowserPhotosCount(JNIEnv *e, jobject o, jobject handle) {
    (void) e; (void) o; (void) handle;
    return photo_count;
}

S jlong JNICALL Java_org_fennerex_base_jni_JniMain_photobrowserPhotosSize(JNIEnv *e, jobject o, jobject handle) {
    (void) e; (void) o; (void) handle;
    return (jlong) photos_size;
}

S jint JNICALL Java_org_fennerex_base_jni_JniMain_photobrowserNrOfSections(JNIEnv *e, jobject o, jobject handle) {
    (void) e; (void) o; (void) handle;
    return section_count;
}

S jstring JNICALL Java_org_fennerex_base_jni_JniMain_photobrowserSectionName(JNIEnv *e, jobject o, jobject handle, jint sec) {
    (void) o; (void) handle;
    return (*e)->NewStringUTF(e, sec >= 0 && sec < section_count ? sections[sec].name : "");
}

S jint JNICALL Java_org_fennerex_base_jni_JniMain_photobrowserNrOfItems(JNIEnv *e, jobject o, jobject handle, jint sec) {
    (void) e; (void) o; (void) handle;
    return sec >= 0 && sec < section_count ? sections[sec].count : 0;
}

S jstring JNICALL Java_org_fennerex_base_jni_JniMain_photobrowserItemImageFilename(JNIEnv *e, jobject o, jobject handle, jint sec, jint index) {
    (void) o; (void) handle;
    const photo *p = item_at(sec, index);
    return (*e)->NewStringUTF(e, p ? p->name : "");
}

S jboolean JNICALL Java_org_fennerex_base_jni_JniMain_photobrowserItemIsCloudOnly(JNIEnv *e, jobject o, jobject handle, jint sec, jint index) {
    (void) e; (void) o; (void) handle;
    const photo *p = item_at(sec, index);
    return p && p->cloud_only ? JNI_TRUE : JNI_FALSE;
}

/* Images of the library that have their sidecar, i.e. everything the app made or imported. */
S jobjectArray JNICALL Java_org_fennerex_base_jni_JniMain_photobrowserExportablePhotos(JNIEnv *e, jclass c, jstring dir) {
    (void) c;
    char *d = jstr(e, dir);
    char **names = NULL;
    int n = 0, cap = 0;
    DIR *dd = d ? opendir(d) : NULL;
    if (dd) {
        struct dirent *ent;
        char path[4096];
        while ((ent = readdir(dd))) {
            if (!is_image(ent->d_name)) continue;
            snprintf(path, sizeof path, "%s/%s.json", d, ent->d_name);
            if (!file_exists(path)) continue;
            if (n == cap) { cap = cap ? cap * 2 : 32; names = realloc(names, cap * sizeof *names); }
            names[n++] = strdup(ent->d_name);
        }
        closedir(dd);
    }
    jobjectArray a = string_array(e, names, n);
    for (int i = 0; i < n; i++) free(names[i]);
    free(names);
    free(d);
    return a;
}

/* Writes the image "name" of the library at dir to dest. */
S jboolean JNICALL Java_org_fennerex_base_jni_JniMain_photobrowserExportWithSidecar(JNIEnv *e, jclass c, jstring dir, jstring name, jstring dest) {
    (void) c;
    char *d = jstr(e, dir), *n = jstr(e, name), *to = jstr(e, dest);
    int ok = 0;
    if (d && n && to) {
        char path[4096];
        snprintf(path, sizeof path, "%s/%s", d, n);
        ok = copy_file(path, to);
    }
    free(d); free(n); free(to);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/*
 * Imports an image with the app's data (sidecar JSON text) into the library. 0: no app data
 * (nothing imported), 1: imported, 2: the photo (same id) is there already, 3: failed.
 * newName[0] receives the image name in the library.
 */
S jint JNICALL Java_org_fennerex_base_jni_JniMain_photobrowserImportWithSidecar(JNIEnv *e, jclass c, jstring imagePath, jstring sidecar, jstring libraryDir, jobjectArray newName) {
    (void) c;
    if (!sidecar) return 0;
    char *img = jstr(e, imagePath), *data = jstr(e, sidecar), *dir = jstr(e, libraryDir);
    int result = 3;
    char id[64] = "";
    const char *p = data ? strstr(data, "\"id\"") : NULL;
    if (p && (p = strchr(p + 4, '"'))) {
        const char *q = strchr(p + 1, '"');
        if (q && q - p - 1 < (long) sizeof id) { memcpy(id, p + 1, q - p - 1); id[q - p - 1] = 0; }
    }
    if (img && dir && id[0]) {
        char name[128], path[4096], side[4200];
        snprintf(name, sizeof name, "%s.jpg", id);
        snprintf(path, sizeof path, "%s/%s", dir, name);
        snprintf(side, sizeof side, "%s.json", path);
        if (file_exists(path) && file_exists(side)) {
            result = 2;
        } else if (copy_file(img, path) && write_text(side, data)) {
            result = 1;
        }
        if ((result == 1 || result == 2) && newName && (*e)->GetArrayLength(e, newName) > 0)
            (*e)->SetObjectArrayElement(e, newName, 0, (*e)->NewStringUTF(e, name));
    } else if (img && dir) {
        result = 0;
    }
    free(img); free(data); free(dir);
    return result;
}

S jint JNICALL Java_org_fennerex_base_jni_JniMain_photobrowserPrepareLibrary(JNIEnv *e, jclass c, jstring dir) {
    (void) e; (void) c; (void) dir;
    return 0;
}

/* ------------------------------------------------------- imported images */

static void json_escape(char *out, size_t cap, const char *in) {
    size_t o = 0;
    for (; in && *in && o + 7 < cap; in++) {
        unsigned char ch = (unsigned char) *in;
        if (ch == '"' || ch == '\\') { out[o++] = '\\'; out[o++] = ch; }
        else if (ch < 0x20) o += snprintf(out + o, cap - o, "\\u%04x", ch);
        else out[o++] = ch;
    }
    out[o] = 0;
}

S void JNICALL Java_org_fennerex_base_jni_JniSnapshotPanoWindow_createImportedImageMetadata(JNIEnv *e, jclass c, jstring imagePath, jstring sidecarPath, jdouble latitude, jdouble longitude, jfloat fov, jfloat tilt, jfloat peaksElevation, jstring metadataJson) {
    (void) c;
    char *img = jstr(e, imagePath), *side = jstr(e, sidecarPath), *meta = jstr(e, metadataJson);
    if (img) {
        char id[17], name[1024], text[16384];
        new_photo_id(id);
        const char *base = strrchr(img, '/');
        json_escape(name, sizeof name, base ? base + 1 : img);
        int w, h;
        image_size(img, &w, &h);
        snprintf(text, sizeof text,
                 "{\"id\":\"%s\",\"filename\":\"%s\",\"imported\":true,\"latitude\":%.7f,\"longitude\":%.7f,"
                 "\"fov\":%.6f,\"tilt\":%.4f,\"peaksElevation\":%.4f,\"width\":%d,\"height\":%d,\"created\":%ld,\"metadata\":%s}\n",
                 id, name, latitude, longitude, fov, tilt, peaksElevation, w, h, (long) time(NULL),
                 meta && meta[0] == '{' ? meta : "null");
        char path[4200];
        if (side) snprintf(path, sizeof path, "%s", side); else snprintf(path, sizeof path, "%s.json", img);
        write_text(path, text);
    }
    free(img); free(side); free(meta);
}

/* -------------------------------------------------------- snapshot window */

char snap_path[4096];   /* also read by camera.c: the photo of a training share */
static char snap_name[1024];
static double snap_lat, snap_lng;
static int snap_w, snap_h;
static char pending_kind[16];
static int export_w, export_h;

#define QUEUE_MAX 32
static char *queue[QUEUE_MAX];
static int queue_len;

static void enqueue(const char *cmd) {
    if (queue_len < QUEUE_MAX) queue[queue_len++] = strdup(cmd);
}

S jboolean JNICALL Java_org_fennerex_base_jni_JniSnapshotPanoWindow_commandQueueIsEmpty(JNIEnv *e, jobject o, jobject w) {
    (void) e; (void) o; (void) w;
    return queue_len == 0 ? JNI_TRUE : JNI_FALSE;
}

S jstring JNICALL Java_org_fennerex_base_jni_JniSnapshotPanoWindow_commandQueueDequeue(JNIEnv *e, jobject o, jobject w) {
    (void) o; (void) w;
    if (queue_len == 0) return (*e)->NewStringUTF(e, "");
    char *cmd = queue[0];
    memmove(queue, queue + 1, (--queue_len) * sizeof *queue);
    jstring s = (*e)->NewStringUTF(e, cmd);
    free(cmd);
    return s;
}

S void JNICALL Java_org_fennerex_base_jni_JniSnapshotPanoWindow_startLoadingSnapshot(JNIEnv *e, jobject o, jobject w, jstring imagePath, jstring sidecarPath) {
    (void) o; (void) w;
    char *img = jstr(e, imagePath), *side = jstr(e, sidecarPath);
    snprintf(snap_path, sizeof snap_path, "%s", img ? img : "");
    const char *base = strrchr(snap_path, '/');
    snprintf(snap_name, sizeof snap_name, "%s", base ? base + 1 : snap_path);
    char *dot = strrchr(snap_name, '.');
    if (dot && dot != snap_name) *dot = 0;
    char *json = side ? read_text(side) : NULL;
    snap_lat = json_num(json, "latitude", 0);
    snap_lng = json_num(json, "longitude", 0);
    image_size(snap_path, &snap_w, &snap_h);
    free(json); free(img); free(side);
}

S void JNICALL Java_org_fennerex_base_jni_JniSnapshotPanoWindow_setSnapshotViewpoint(JNIEnv *e, jobject o, jobject w, jdouble latitude, jdouble longitude) {
    (void) e; (void) o; (void) w;
    snap_lat = latitude;
    snap_lng = longitude;
}

/* A button of the window (controls.c): "save", "share" or "upload" begins that export,
 * "viewpointselection" asks for the photo's viewpoint on the map. */
void snapshot_button(const char *name) {
    if (!strcmp(name, "viewpointselection")) {
        char cmd[128];
        snprintf(cmd, sizeof cmd, "snapshot viewpointselection lat=%.6f&lng=%.6f", snap_lat, snap_lng);
        enqueue(cmd);
        return;
    }
    snprintf(pending_kind, sizeof pending_kind, "%s", name);
    enqueue("snapshot exportbegin");
}

/* The export buttons as a cheat code: "snapshot exportsave|exportshare|exportupload". */
S void JNICALL Java_org_fennerex_base_jni_JniSnapshotPanoWindow_handleCheatcode(JNIEnv *e, jobject o, jobject w, jstring code) {
    (void) o; (void) w;
    char *c = jstr(e, code);
    if (c && !strncmp(c, "snapshot export", 15)) {
        const char *kind = c + 15;
        if (!strcmp(kind, "save") || !strcmp(kind, "share") || !strcmp(kind, "upload")) snapshot_button(kind);
    }
    free(c);
}

S void JNICALL Java_org_fennerex_base_jni_JniSnapshotPanoWindow_snapshotOnReadyForExport(JNIEnv *e, jobject o, jobject w) {
    (void) e; (void) o; (void) w;
    if (!pending_kind[0]) return;
    int sw = snap_w > 0 ? snap_w : 800, sh = snap_h > 0 ? snap_h : 600;
    double scale = 1024.0 / (sw > sh ? sw : sh);
    if (scale > 1) scale = 1;
    export_w = (int) (sw * scale + 0.5);
    export_h = (int) (sh * scale + 0.5);
    if (export_w < 1) export_w = 1;
    if (export_h < 1) export_h = 1;
    char cmd[2048];
    snprintf(cmd, sizeof cmd, "snapshot export%s w=%d&h=%d lat=%.6f&lng=%.6f %s", pending_kind, export_w, export_h,
             snap_lat, snap_lng, snap_name[0] ? snap_name : "snapshot");
    enqueue(cmd);
}

/* The loaded photo decoded by the host's android.graphics.BitmapFactory, scaled to the export size. */
S jbyteArray JNICALL Java_org_fennerex_base_jni_JniSnapshotPanoWindow_snapshotData(JNIEnv *e, jobject o, jobject w) {
    (void) o; (void) w;
    if (export_w <= 0 || export_h <= 0) return NULL;
    jclass factory = (*e)->FindClass(e, "android/graphics/BitmapFactory"), bitmap = (*e)->FindClass(e, "android/graphics/Bitmap");
    jobject bm = (*e)->CallStaticObjectMethod(e, factory, (*e)->GetStaticMethodID(e, factory, "decodeFile",
            "(Ljava/lang/String;)Landroid/graphics/Bitmap;"), (*e)->NewStringUTF(e, snap_path));
    if (!bm) return NULL;
    bm = (*e)->CallStaticObjectMethod(e, bitmap, (*e)->GetStaticMethodID(e, bitmap, "createScaledBitmap",
            "(Landroid/graphics/Bitmap;IIZ)Landroid/graphics/Bitmap;"), bm, export_w, export_h, JNI_TRUE);
    /* RGBA bytes, as copyPixelsToBuffer gives an ARGB_8888 bitmap's pixels */
    jbyteArray a = (*e)->NewByteArray(e, (jsize) ((long) export_w * export_h * 4));
    jclass buffer = (*e)->FindClass(e, "java/nio/ByteBuffer");
    jobject buf = (*e)->CallStaticObjectMethod(e, buffer, (*e)->GetStaticMethodID(e, buffer, "wrap", "([B)Ljava/nio/ByteBuffer;"), a);
    (*e)->CallVoidMethod(e, bm, (*e)->GetMethodID(e, bitmap, "copyPixelsToBuffer", "(Ljava/nio/Buffer;)V"), buf);
    return a;
}

S void JNICALL Java_org_fennerex_base_jni_JniSnapshotPanoWindow_snapshotOnRenderingRelease(JNIEnv *e, jobject o, jobject w) {
    (void) e; (void) o; (void) w;
    pending_kind[0] = 0;
}

S jstring JNICALL Java_org_fennerex_base_jni_JniSnapshotPanoWindow_snapshotUploadMetadataJson(JNIEnv *e, jobject o, jobject w) {
    (void) o; (void) w;
    char json[512];
    snprintf(json, sizeof json, "{\"latitude\":%.6f,\"longitude\":%.6f,\"width\":%d,\"height\":%d}", snap_lat, snap_lng, export_w, export_h);
    return (*e)->NewStringUTF(e, json);
}
