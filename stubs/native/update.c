/*
 * Stand-in for the engine's data update (JniLivePanoWindow.dataController* and the live window's
 * download controller; strong definitions that override the weak ones of base.c). It works on the
 * offline data folder of maps.c (setting fennerex.offline.dir), whose files "Z-X-Y.pfd" are the
 * installed regions.
 *
 * - The folder keeps its data version as a number in the text file "version". A folder without
 *   one holds data of the engine's own version, 12. currentDemDataVersion answers the folder's
 *   version; shouldMigrate answers whether it is older than the engine's.
 * - migrateData converts the folder to the engine's version: it writes 12 into "version".
 * - updateTiles queues one download task per installed region ("/offline/Z/X/Y.pfd" on the CDN,
 *   the hosts of fennerex.cdn.hosts), asking for its first byte with If-Range set to the date of
 *   the installed file. The CDN answers 206 for a file of that date, which stays, and the whole
 *   file (200) for a changed one, which replaces the installed file and takes the CDN's
 *   Last-Modified as its date.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <dirent.h>
#include <sys/stat.h>
#include <utime.h>

#define DATA_VERSION 12

char *maps_data_dir(JNIEnv *e);   /* maps.c: the offline data folder, created on demand */
JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniMain_downloadControllerCdnHosts(JNIEnv *e, jobject o, jobject handle);

typedef struct { int id, z; long long x, y; } update_task;

static update_task *pending; static int npending, cappending;     /* not yet handed out */
static update_task *inflight; static int ninflight, capinflight;  /* handed out */
static int next_task_id = 1;

static const char *days[] = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
static const char *months = "JanFebMarAprMayJunJulAugSepOctNovDec";

static int folder_version(JNIEnv *e) {
    char *dir = maps_data_dir(e), path[512];
    int version = DATA_VERSION;
    FILE *f;
    snprintf(path, sizeof path, "%s/version", dir);
    free(dir);
    f = fopen(path, "r");
    if (f) {
        if (fscanf(f, "%d", &version) != 1) version = 0;
        fclose(f);
    }
    return version;
}

static void tile_file(JNIEnv *e, const update_task *t, char *buf, size_t len) {
    char *dir = maps_data_dir(e);
    snprintf(buf, len, "%s/%d-%lld-%lld.pfd", dir, t->z, t->x, t->y);
    free(dir);
}

static int queued(int z, long long x, long long y) {
    int i;
    for (i = 0; i < npending; i++) if (pending[i].z == z && pending[i].x == x && pending[i].y == y) return 1;
    for (i = 0; i < ninflight; i++) if (inflight[i].z == z && inflight[i].x == x && inflight[i].y == y) return 1;
    return 0;
}

static void push(update_task **list, int *n, int *cap, update_task t) {
    if (*n == *cap) { *cap = *cap ? *cap * 2 : 16; *list = realloc(*list, sizeof(update_task) * (size_t) *cap); }
    (*list)[(*n)++] = t;
}

static int take_inflight(int id, update_task *out) {
    int i;
    for (i = 0; i < ninflight; i++) {
        if (inflight[i].id == id) { *out = inflight[i]; inflight[i] = inflight[--ninflight]; return 1; }
    }
    return 0;
}

JNIEXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_dataControllerShouldMigrate(JNIEnv *e, jclass c) {
    (void) c;
    return folder_version(e) < DATA_VERSION;
}

JNIEXPORT jint JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_dataControllerCurrentDemDataVersion(JNIEnv *e, jclass c) {
    (void) c;
    return folder_version(e);
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_dataControllerMigrateData(JNIEnv *e, jobject o, jobject windowHandle) {
    char *dir = maps_data_dir(e), path[512];
    FILE *f;
    (void) o; (void) windowHandle;
    snprintf(path, sizeof path, "%s/version", dir);
    free(dir);
    f = fopen(path, "w");
    if (f) {
        fprintf(f, "%d\n", DATA_VERSION);
        fclose(f);
    }
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_dataControllerUpdateTiles(JNIEnv *e, jobject o, jobject windowHandle) {
    char *dir = maps_data_dir(e);
    DIR *d = opendir(dir);
    struct dirent *ent;
    (void) o; (void) windowHandle;
    free(dir);
    if (!d) return;
    while ((ent = readdir(d)) != NULL) {
        update_task t;
        char tail[8];
        if (sscanf(ent->d_name, "%d-%lld-%lld.%3s", &t.z, &t.x, &t.y, tail) == 4 && !strcmp(tail, "pfd") && !queued(t.z, t.x, t.y)) {
            t.id = next_task_id++;
            push(&pending, &npending, &cappending, t);
        }
    }
    closedir(d);
}

JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_downloadControllerCdnHosts(JNIEnv *e, jobject o, jobject windowHandle, jint downloadType) {
    (void) downloadType;
    return Java_org_fennerex_base_jni_JniMain_downloadControllerCdnHosts(e, o, windowHandle);
}

JNIEXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_downloadControllerHasDownloadTasks(JNIEnv *e, jobject o, jobject windowHandle, jint downloadType) {
    (void) e; (void) o; (void) windowHandle; (void) downloadType;
    return npending > 0;
}

JNIEXPORT jint JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_downloadControllerLastDownloadTaskId(JNIEnv *e, jobject o, jobject windowHandle, jint downloadType) {
    (void) e; (void) o; (void) windowHandle; (void) downloadType;
    return npending ? pending[npending - 1].id : 0;
}

JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_downloadControllerLastDownloadTaskRemotePath(JNIEnv *e, jobject o, jobject windowHandle, jint downloadType) {
    char path[96] = "";
    (void) o; (void) windowHandle; (void) downloadType;
    if (npending) snprintf(path, sizeof path, "/offline/%d/%lld/%lld.pfd", pending[npending - 1].z, pending[npending - 1].x, pending[npending - 1].y);
    return (*e)->NewStringUTF(e, path);
}

/* the first byte: all that comes back of a file the CDN holds in the same version */
JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_downloadControllerLastDownloadTaskHttpHeaderRange(JNIEnv *e, jobject o, jobject windowHandle, jint downloadType) {
    (void) o; (void) windowHandle; (void) downloadType;
    return (*e)->NewStringUTF(e, npending ? "0-0" : "");
}

/* the date of the installed file, as HTTP writes it ("Thu, 01 Jan 2026 10:00:00 GMT") */
JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_downloadControllerLastDownloadTaskIfRange(JNIEnv *e, jobject o, jobject windowHandle, jint downloadType) {
    char path[512], date[40] = "";
    struct stat st;
    struct tm tm;
    (void) o; (void) windowHandle; (void) downloadType;
    if (npending) {
        tile_file(e, &pending[npending - 1], path, sizeof path);
        if (stat(path, &st) == 0 && gmtime_r(&st.st_mtime, &tm)) {
            snprintf(date, sizeof date, "%s, %02d %.3s %04d %02d:%02d:%02d GMT", days[tm.tm_wday], tm.tm_mday,
                     months + 3 * tm.tm_mon, tm.tm_year + 1900, tm.tm_hour, tm.tm_min, tm.tm_sec);
        }
    }
    return (*e)->NewStringUTF(e, date);
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_downloadControllerPopLastDownloadTask(JNIEnv *e, jobject o, jobject windowHandle, jint downloadType) {
    (void) e; (void) o; (void) windowHandle; (void) downloadType;
    if (npending) push(&inflight, &ninflight, &capinflight, pending[--npending]);
}

/* Gives the file the date of an HTTP Last-Modified ("Thu, 01 Jan 2026 10:00:00 GMT"). Without a
 * readable date the file keeps its own. */
static void file_date_from_http(JNIEnv *e, const char *path, jstring lastModified) {
    char mon[4] = "";
    const char *date = lastModified ? (*e)->GetStringUTFChars(e, lastModified, 0) : NULL;
    struct tm tm;
    memset(&tm, 0, sizeof tm);
    if (date && sscanf(date, "%*3s, %d %3s %d %d:%d:%d", &tm.tm_mday, mon, &tm.tm_year, &tm.tm_hour, &tm.tm_min, &tm.tm_sec) == 6
            && strstr(months, mon)) {
        struct utimbuf times;
        tm.tm_mon = (int) (strstr(months, mon) - months) / 3;
        tm.tm_year -= 1900;
        times.actime = times.modtime = timegm(&tm);
        utime(path, &times);
    }
    if (date) (*e)->ReleaseStringUTFChars(e, lastModified, date);
}

/* Writes a download's bytes to the file through "<file>.part" and gives it the CDN's date; also
 * maps.c's region downloads. 0 when the file could not be written. */
int install_download(JNIEnv *e, const char *path, jobject data, jint length, jstring lastModified) {
    char tmp[520];
    const void *bytes = data ? (*e)->GetDirectBufferAddress(e, data) : NULL;
    jlong cap = data ? (*e)->GetDirectBufferCapacity(e, data) : 0;
    long long len = length < 0 ? 0 : length;
    FILE *f;
    int ok = 0;
    if (len > cap) len = cap;
    snprintf(tmp, sizeof tmp, "%s.part", path);
    f = fopen(tmp, "wb");
    if (f) {
        ok = len == 0 || (bytes && fwrite(bytes, 1, (size_t) len, f) == (size_t) len);
        ok = fclose(f) == 0 && ok;
    }
    if (!ok || rename(tmp, path) != 0) { remove(tmp); return 0; }
    file_date_from_http(e, path, lastModified);
    return 1;
}

/* NativeWindowController passes the task id first and the download type last */
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_downloadControllerHandleDownloadTaskSucceeded(JNIEnv *e, jobject o, jobject windowHandle, jint taskId, jobject data, jint length, jint httpStatus, jstring lastModified, jint downloadType) {
    update_task t;
    char path[512];
    (void) o; (void) windowHandle; (void) downloadType;
    if (!take_inflight(taskId, &t) || httpStatus != 200) return;
    tile_file(e, &t, path, sizeof path);
    install_download(e, path, data, length, lastModified);
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_downloadControllerHandleDownloadTaskFailed(JNIEnv *e, jobject o, jobject windowHandle, jint taskId, jstring error, jint downloadType) {
    update_task t;
    (void) e; (void) o; (void) windowHandle; (void) error; (void) downloadType;
    take_inflight(taskId, &t);
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_downloadControllerCancelDownloads(JNIEnv *e, jobject o, jobject windowHandle, jint downloadType) {
    (void) e; (void) o; (void) windowHandle; (void) downloadType;
    npending = 0;
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_downloadControllerNoInternetConnection(JNIEnv *e, jobject o, jobject windowHandle, jint downloadType) {
    (void) e; (void) o; (void) windowHandle; (void) downloadType;
    npending = 0;
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_downloadControllerCannotResolveCDN(JNIEnv *e, jobject o, jobject windowHandle, jint downloadType) {
    (void) e; (void) o; (void) windowHandle; (void) downloadType;
    npending = 0;
}
