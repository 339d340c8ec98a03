/*
 * Stand-in for the engine's map, coordinate and offline-data natives (area "maps"): strong
 * definitions that override the weak ones of base.c.
 *
 * - JniCommon.parseCoordinateStr: reads a latitude/longitude pair written in decimal degrees or
 *   in degrees, minutes and seconds, with or without hemisphere letters, as CoordinateFormat
 *   writes them ("46.50000°N, 7.90000°E", "46°30'00''N, 7°54'00''E", "46.5, 7.9", "-33.9 18.4").
 *   Anything else gives null.
 * - JniCommon.mercatorTilesByHashes / mercatorTileBoundsByValues: web-mercator tile math. A tile
 *   code is (zoom << 48) | (x << 24) | y; its bounds come back as {minLat, minLng, maxLat, maxLng}.
 * - JniMain offline controller and download controller: the data regions are mercator tiles.
 *   Tapping a tile selects it for installation (or, if installed, for removal; a second tap
 *   deselects). collectSizes removes the tiles selected for removal and queues one download task
 *   per tile to install ("/offline/Z/X/Y.pfd" relative to the CDN base URL). A successful task
 *   writes the file into the data directory and the tile counts as installed; a failed one (HTTP
 *   error or transport failure) drops the selection and is recorded as the last error. Installed
 *   tiles are the files found in the data directory, so they survive a restart.
 *
 * Settings (Java system properties, read when needed):
 *   fennerex.cdn.hosts   CDN base URLs, separated by newlines or commas (e.g. the loopback
 *                        replacement stubs/java/unnamed/LoopbackCdnServer); none means no CDN.
 *   fennerex.offline.dir directory of the installed offline data (default: java.io.tmpdir +
 *                        "/fennerex-offline").
 */
#include <jni.h>
#include <ctype.h>
#include <dirent.h>
#include <errno.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define MAPS_EXPORT JNIEXPORT

/* ------------------------------------------------------------------------------------------ */
/* coordinate parsing                                                                          */
/* ------------------------------------------------------------------------------------------ */

typedef struct {
    double nums[3];
    int count;
    char hemi;   /* 'N', 'S', 'E', 'W' or 0 */
} coord_group;

/* Parses s into out[0] (latitude) and out[1] (longitude). Returns 1 on success. */
static int maps_parse_coordinates(const char *s, double out[2]) {
    coord_group groups[2];
    int ngroups = 0;
    coord_group cur;
    char pending_hemi = 0;
    int markers = 0;        /* degree/minute/second marks seen */
    int separators = 0;     /* ',' ';' '/' seen between groups */
    int letters = 0;
    const char *p = s;
    memset(&cur, 0, sizeof cur);
    memset(groups, 0, sizeof groups);

#define CLOSE_GROUP() do { \
        if (cur.count > 0) { \
            if (ngroups >= 2) return 0; \
            if (!cur.hemi) cur.hemi = pending_hemi; \
            pending_hemi = 0; \
            groups[ngroups++] = cur; \
            memset(&cur, 0, sizeof cur); \
        } \
    } while (0)

    while (*p) {
        unsigned char c = (unsigned char) *p;
        if (isdigit(c) || ((c == '-' || c == '+' || c == '.') && (isdigit((unsigned char) p[1]) || (p[1] == '.' && isdigit((unsigned char) p[2]))))) {
            char *end;
            double v;
            errno = 0;
            v = strtod(p, &end);
            if (end == p || errno) return 0;
            if (cur.count >= 3) return 0;
            /* a letter before the numbers ("N 46 30") belongs to them */
            if (cur.count == 0 && pending_hemi) { cur.hemi = pending_hemi; pending_hemi = 0; }
            cur.nums[cur.count++] = v;
            p = end;
            continue;
        }
        if (c == ' ' || c == '\t' || c == '\n' || c == '\r') { p++; continue; }
        if (c == ',' || c == ';' || c == '/') { separators++; CLOSE_GROUP(); p++; continue; }
        if (c == '\'' || c == '"' || c == ':') { markers++; p++; continue; }
        /* UTF-8 marks: ° (C2 B0), º (C2 BA), ′ (E2 80 B2), ″ (E2 80 B3), ’ (E2 80 99), ” (E2 80 9D) */
        if (c == 0xC2 && ((unsigned char) p[1] == 0xB0 || (unsigned char) p[1] == 0xBA)) { markers++; p += 2; continue; }
        if (c == 0xE2 && (unsigned char) p[1] == 0x80 && ((unsigned char) p[2] == 0xB2 || (unsigned char) p[2] == 0xB3 || (unsigned char) p[2] == 0x99 || (unsigned char) p[2] == 0x9D)) { markers++; p += 3; continue; }
        if (c == 0xB0) { markers++; p++; continue; } /* Latin-1 degree sign */
        {
            char u = (char) toupper(c);
            if ((u == 'N' || u == 'S' || u == 'E' || u == 'W') && !isalpha((unsigned char) p[1])) {
                letters++;
                if (cur.count > 0 && cur.hemi) {
                    /* "N 46.5 E 7.9": the letter starts the next group */
                    CLOSE_GROUP();
                    pending_hemi = u;
                } else if (cur.count > 0) {
                    cur.hemi = u;
                    CLOSE_GROUP();
                } else {
                    if (pending_hemi) return 0;
                    pending_hemi = u;
                }
                p++;
                continue;
            }
        }
        return 0; /* any other character refuses the text */
    }
    if (pending_hemi && cur.count == 0) return 0;
    CLOSE_GROUP();
#undef CLOSE_GROUP

    /* "46.5 7.9": two plain numbers without marks, letters or separators are two coordinates */
    if (ngroups == 1 && groups[0].count == 2 && !markers && !letters && !separators) {
        groups[1].nums[0] = groups[0].nums[1];
        groups[1].count = 1;
        groups[0].count = 1;
        ngroups = 2;
    }
    if (ngroups != 2) return 0;

    {
        double vals[2];
        char hemis[2];
        int i;
        for (i = 0; i < 2; i++) {
            coord_group *g = &groups[i];
            double deg = g->nums[0];
            double neg = (deg < 0 || (deg == 0 && signbit(deg))) ? -1.0 : 1.0;
            double v = fabs(deg);
            if (g->count >= 2) {
                if (g->nums[1] < 0 || g->nums[1] >= 60) return 0;
                if (deg != floor(deg)) return 0;
                v += g->nums[1] / 60.0;
            }
            if (g->count >= 3) {
                if (g->nums[2] < 0 || g->nums[2] >= 60) return 0;
                if (g->nums[1] != floor(g->nums[1])) return 0;
                v += g->nums[2] / 3600.0;
            }
            if (g->hemi) {
                if (neg < 0) return 0; /* "-46 S" is contradictory */
                if (g->hemi == 'S' || g->hemi == 'W') neg = -1.0;
            }
            vals[i] = neg * v;
            hemis[i] = g->hemi;
        }
        /* longitude first ("7.9E, 46.5N") is swapped into place */
        if ((hemis[0] == 'E' || hemis[0] == 'W') && (hemis[1] == 'N' || hemis[1] == 'S' || hemis[1] == 0)) {
            double t = vals[0]; vals[0] = vals[1]; vals[1] = t;
            { char h = hemis[0]; hemis[0] = hemis[1]; hemis[1] = h; }
        }
        if (hemis[0] == 'E' || hemis[0] == 'W' || hemis[1] == 'N' || hemis[1] == 'S') return 0;
        if (fabs(vals[0]) > 90.0 || fabs(vals[1]) > 180.0) return 0;
        out[0] = vals[0];
        out[1] = vals[1];
        return 1;
    }
}

MAPS_EXPORT jdoubleArray JNICALL Java_org_fennerex_base_jni_JniCommon_parseCoordinateStr(JNIEnv *e, jclass c, jstring value) {
    double out[2];
    const char *s;
    int ok;
    jdoubleArray arr;
    (void) c;
    if (value == NULL) return NULL;
    s = (*e)->GetStringUTFChars(e, value, 0);
    if (s == NULL) return NULL;
    ok = maps_parse_coordinates(s, out);
    (*e)->ReleaseStringUTFChars(e, value, s);
    if (!ok) return NULL;
    arr = (*e)->NewDoubleArray(e, 2);
    if (arr) (*e)->SetDoubleArrayRegion(e, arr, 0, 2, out);
    return arr;
}

/* ------------------------------------------------------------------------------------------ */
/* mercator tile math                                                                          */
/* ------------------------------------------------------------------------------------------ */

#define MAPS_MAX_LAT 85.05112877980659
#define MAPS_MAX_TILES 4096

static long long maps_tile_code(int z, long long x, long long y) {
    return ((long long) z << 48) | (x << 24) | y;
}

static void maps_tile_split(long long code, int *z, long long *x, long long *y) {
    *z = (int) ((code >> 48) & 0xFF);
    *x = (code >> 24) & 0xFFFFFF;
    *y = code & 0xFFFFFF;
}

static double maps_clamp(double v, double lo, double hi) { return v < lo ? lo : (v > hi ? hi : v); }

static long long maps_tile_x(double lng, int z) {
    long long n = 1LL << z;
    long long x = (long long) floor((lng + 180.0) / 360.0 * (double) n);
    return x < 0 ? 0 : (x >= n ? n - 1 : x);
}

static long long maps_tile_y(double lat, int z) {
    long long n = 1LL << z;
    double r = maps_clamp(lat, -MAPS_MAX_LAT, MAPS_MAX_LAT) * M_PI / 180.0;
    long long y = (long long) floor((1.0 - log(tan(r) + 1.0 / cos(r)) / M_PI) / 2.0 * (double) n);
    return y < 0 ? 0 : (y >= n ? n - 1 : y);
}

static double maps_tile_lng(long long x, int z) { return (double) x / (double) (1LL << z) * 360.0 - 180.0; }

static double maps_tile_lat(long long y, int z) {
    double n = M_PI * (1.0 - 2.0 * (double) y / (double) (1LL << z));
    return atan(sinh(n)) * 180.0 / M_PI;
}

/* bounds as {minLat, minLng, maxLat, maxLng}; returns 0 for an invalid code */
static int maps_tile_bounds(long long code, double out[4]) {
    int z; long long x, y;
    maps_tile_split(code, &z, &x, &y);
    if (z < 0 || z > 22 || x >= (1LL << z) || y >= (1LL << z)) return 0;
    out[0] = maps_tile_lat(y + 1, z);
    out[1] = maps_tile_lng(x, z);
    out[2] = maps_tile_lat(y, z);
    out[3] = maps_tile_lng(x + 1, z);
    return 1;
}

MAPS_EXPORT jlongArray JNICALL Java_org_fennerex_base_jni_JniCommon_mercatorTilesByHashes(JNIEnv *e, jclass c, jint zoomLevel, jdouble northLat, jdouble westLng, jdouble southLat, jdouble eastLng) {
    int z = zoomLevel;
    long long n, x0, x1, y0, y1, nx, ny, count, i = 0, x, y;
    jlong *codes;
    jlongArray arr;
    (void) c;
    if (z < 0) z = 0;
    if (z > 22) z = 22;
    n = 1LL << z;
    if (northLat < southLat) { double t = northLat; northLat = southLat; southLat = t; }
    y0 = maps_tile_y(northLat, z);
    y1 = maps_tile_y(southLat, z);
    x0 = maps_tile_x(maps_clamp(westLng, -180.0, 180.0), z);
    x1 = maps_tile_x(maps_clamp(eastLng, -180.0, 180.0), z);
    ny = y1 - y0 + 1;
    /* a box across the antimeridian (west > east) wraps around */
    nx = x1 >= x0 ? x1 - x0 + 1 : (n - x0) + x1 + 1;
    if (eastLng - westLng >= 360.0) { x0 = 0; nx = n; }
    count = nx * ny;
    if (count > MAPS_MAX_TILES) count = MAPS_MAX_TILES;
    codes = malloc(sizeof(jlong) * (size_t) (count > 0 ? count : 1));
    for (y = 0; y < ny && i < count; y++) {
        for (x = 0; x < nx && i < count; x++) {
            codes[i++] = (jlong) maps_tile_code(z, (x0 + x) % n, y0 + y);
        }
    }
    arr = (*e)->NewLongArray(e, (jsize) i);
    if (arr) (*e)->SetLongArrayRegion(e, arr, 0, (jsize) i, codes);
    free(codes);
    return arr;
}

MAPS_EXPORT jdoubleArray JNICALL Java_org_fennerex_base_jni_JniCommon_mercatorTileBoundsByValues(JNIEnv *e, jclass c, jlong val) {
    double b[4];
    jdoubleArray arr;
    (void) c;
    if (!maps_tile_bounds((long long) val, b)) return (*e)->NewDoubleArray(e, 0);
    arr = (*e)->NewDoubleArray(e, 4);
    if (arr) (*e)->SetDoubleArrayRegion(e, arr, 0, 4, b);
    return arr;
}

/* ------------------------------------------------------------------------------------------ */
/* offline controller and download controller (JniMain)                                        */
/* ------------------------------------------------------------------------------------------ */

typedef struct { long long *v; int n, cap; } maps_set;

static int maps_set_index(const maps_set *s, long long code) {
    int i;
    for (i = 0; i < s->n; i++) if (s->v[i] == code) return i;
    return -1;
}
static void maps_set_add(maps_set *s, long long code) {
    if (maps_set_index(s, code) >= 0) return;
    if (s->n == s->cap) { s->cap = s->cap ? s->cap * 2 : 16; s->v = realloc(s->v, sizeof(long long) * (size_t) s->cap); }
    s->v[s->n++] = code;
}
static void maps_set_remove(maps_set *s, long long code) {
    int i = maps_set_index(s, code);
    if (i >= 0) s->v[i] = s->v[--s->n];
}

typedef struct { int id; long long code; char path[96]; } maps_task;

static pthread_mutex_t maps_lock = PTHREAD_MUTEX_INITIALIZER;
static maps_set maps_installed, maps_to_add, maps_to_remove;
static maps_task *maps_pending; static int maps_npending, maps_cappending;   /* not yet handed out */
static maps_task *maps_inflight; static int maps_ninflight, maps_capinflight; /* handed out */
static int maps_next_task_id = 1;
static char maps_last_error[256];
static int maps_arrived_count;

static char *maps_sysprop(JNIEnv *e, const char *name) {
    jclass sys = (*e)->FindClass(e, "java/lang/System");
    jmethodID m;
    jstring key, val;
    char *out = NULL;
    if (!sys) { (*e)->ExceptionClear(e); return NULL; }
    m = (*e)->GetStaticMethodID(e, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    if (!m) { (*e)->ExceptionClear(e); return NULL; }
    key = (*e)->NewStringUTF(e, name);
    val = (jstring) (*e)->CallStaticObjectMethod(e, sys, m, key);
    if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionClear(e); return NULL; }
    if (val) {
        const char *c = (*e)->GetStringUTFChars(e, val, 0);
        out = strdup(c);
        (*e)->ReleaseStringUTFChars(e, val, c);
    }
    return out;
}

/* the data directory, created on demand; the caller frees it (also used by update.c) */
char *maps_data_dir(JNIEnv *e) {
    char *dir = maps_sysprop(e, "fennerex.offline.dir");
    if (!dir || !*dir) {
        char *tmp = maps_sysprop(e, "java.io.tmpdir");
        size_t len = (tmp ? strlen(tmp) : 4) + 32;
        free(dir);
        dir = malloc(len);
        snprintf(dir, len, "%s/fennerex-offline", tmp ? tmp : "/tmp");
        free(tmp);
    }
    mkdir(dir, 0755);
    return dir;
}

static void maps_tile_file(const char *dir, long long code, char *buf, size_t len) {
    int z; long long x, y;
    maps_tile_split(code, &z, &x, &y);
    snprintf(buf, len, "%s/%d-%lld-%lld.pfd", dir, z, x, y);
}

static long long maps_file_size(const char *path) {
    struct stat st;
    return stat(path, &st) == 0 ? (long long) st.st_size : -1;
}

/* estimated download size of a tile: 64 MB at zoom 4, a quarter for each zoom level deeper */
static long long maps_estimated_size(long long code) {
    int z; long long x, y;
    maps_tile_split(code, &z, &x, &y);
    if (z < 4) z = 4;
    return (64LL << 20) >> (2 * (z - 4) > 40 ? 40 : 2 * (z - 4));
}

/* installed tiles are the data files found in the directory */
static void maps_scan_installed(JNIEnv *e) {
    char *dir = maps_data_dir(e);
    DIR *d = opendir(dir);
    maps_installed.n = 0;
    if (d) {
        struct dirent *ent;
        while ((ent = readdir(d)) != NULL) {
            int z; long long x, y; char tail[8];
            if (sscanf(ent->d_name, "%d-%lld-%lld.%3s", &z, &x, &y, tail) == 4 && !strcmp(tail, "pfd")
                    && z >= 0 && z <= 22 && x >= 0 && y >= 0 && x < (1LL << z) && y < (1LL << z)) {
                maps_set_add(&maps_installed, maps_tile_code(z, x, y));
            }
        }
        closedir(d);
    }
    free(dir);
}

static jlongArray maps_set_to_array(JNIEnv *e, const maps_set *s) {
    jlongArray arr = (*e)->NewLongArray(e, s->n);
    int i;
    if (arr && s->n) {
        jlong *tmp = malloc(sizeof(jlong) * (size_t) s->n);
        for (i = 0; i < s->n; i++) tmp[i] = (jlong) s->v[i];
        (*e)->SetLongArrayRegion(e, arr, 0, s->n, tmp);
        free(tmp);
    }
    return arr;
}

static int maps_task_queued(long long code) {
    int i;
    for (i = 0; i < maps_npending; i++) if (maps_pending[i].code == code) return 1;
    for (i = 0; i < maps_ninflight; i++) if (maps_inflight[i].code == code) return 1;
    return 0;
}

static void maps_queue_task(long long code) {
    int z; long long x, y;
    maps_task *t;
    if (maps_npending == maps_cappending) {
        maps_cappending = maps_cappending ? maps_cappending * 2 : 16;
        maps_pending = realloc(maps_pending, sizeof(maps_task) * (size_t) maps_cappending);
    }
    t = &maps_pending[maps_npending++];
    maps_tile_split(code, &z, &x, &y);
    t->id = maps_next_task_id++;
    t->code = code;
    snprintf(t->path, sizeof t->path, "/offline/%d/%lld/%lld.pfd", z, x, y);
}

static int maps_take_inflight(int id, maps_task *out) {
    int i;
    for (i = 0; i < maps_ninflight; i++) {
        if (maps_inflight[i].id == id) {
            *out = maps_inflight[i];
            maps_inflight[i] = maps_inflight[--maps_ninflight];
            return 1;
        }
    }
    return 0;
}

MAPS_EXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_offlineControllerInit(JNIEnv *e, jobject o, jobject handle) {
    (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    maps_scan_installed(e);
    maps_to_add.n = 0;
    maps_to_remove.n = 0;
    maps_last_error[0] = 0;
    pthread_mutex_unlock(&maps_lock);
}

MAPS_EXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_offlineControllerRelease(JNIEnv *e, jobject o, jobject handle) {
    (void) e; (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    /* selections that were not started are dropped; queued downloads carry on */
    maps_to_remove.n = 0;
    pthread_mutex_unlock(&maps_lock);
}

MAPS_EXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_offlineControllerTileTapped(JNIEnv *e, jobject o, jobject handle, jlong dataId) {
    double b[4];
    (void) e; (void) o; (void) handle;
    if (!maps_tile_bounds((long long) dataId, b)) return;
    pthread_mutex_lock(&maps_lock);
    if (maps_set_index(&maps_to_add, dataId) >= 0) {
        if (!maps_task_queued(dataId)) maps_set_remove(&maps_to_add, dataId);
    } else if (maps_set_index(&maps_to_remove, dataId) >= 0) {
        maps_set_remove(&maps_to_remove, dataId);
    } else if (maps_set_index(&maps_installed, dataId) >= 0) {
        maps_set_add(&maps_to_remove, dataId);
    } else {
        maps_set_add(&maps_to_add, dataId);
    }
    pthread_mutex_unlock(&maps_lock);
}

/* removes the tiles selected for removal and queues downloads for the tiles to install */
MAPS_EXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_offlineControllerCollectSizes(JNIEnv *e, jobject o, jobject handle) {
    char *dir = maps_data_dir(e);
    char path[512];
    int i;
    (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    for (i = 0; i < maps_to_remove.n; i++) {
        maps_tile_file(dir, maps_to_remove.v[i], path, sizeof path);
        remove(path);
        maps_set_remove(&maps_installed, maps_to_remove.v[i]);
    }
    maps_to_remove.n = 0;
    for (i = 0; i < maps_to_add.n; i++) {
        if (!maps_task_queued(maps_to_add.v[i])) maps_queue_task(maps_to_add.v[i]);
    }
    pthread_mutex_unlock(&maps_lock);
    free(dir);
}

MAPS_EXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniMain_offlineControllerHasDownloadTasks(JNIEnv *e, jobject o, jobject handle) {
    jboolean r;
    (void) e; (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    r = maps_npending > 0;
    pthread_mutex_unlock(&maps_lock);
    return r;
}

/* Installed tiles' outside neighbours on one side (0 north, 1 west, 2 south, 3 east): the line
 * between them is the border of the installed data on that side. */
MAPS_EXPORT jlongArray JNICALL Java_org_fennerex_base_jni_JniMain_offlineControllerTileBorderAreas(JNIEnv *e, jobject o, jobject handle, jint level) {
    maps_set border = {0, 0, 0};
    jlongArray arr;
    int i;
    (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    for (i = 0; i < maps_installed.n; i++) {
        int z; long long x, y, n, nx, ny;
        long long code;
        maps_tile_split(maps_installed.v[i], &z, &x, &y);
        n = 1LL << z;
        nx = x; ny = y;
        switch (level) {
            case 0: ny = y - 1; break;
            case 1: nx = (x - 1 + n) % n; break;
            case 2: ny = y + 1; break;
            case 3: nx = (x + 1) % n; break;
            default: continue;
        }
        if (ny < 0 || ny >= n) continue;
        code = maps_tile_code(z, nx, ny);
        if (maps_set_index(&maps_installed, code) < 0) maps_set_add(&border, code);
    }
    pthread_mutex_unlock(&maps_lock);
    arr = maps_set_to_array(e, &border);
    free(border.v);
    return arr;
}

MAPS_EXPORT jlong JNICALL Java_org_fennerex_base_jni_JniMain_offlineControllerToRemoveFileSize(JNIEnv *e, jobject o, jobject handle) {
    char *dir = maps_data_dir(e);
    char path[512];
    long long total = 0, sz;
    int i;
    (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    for (i = 0; i < maps_to_remove.n; i++) {
        maps_tile_file(dir, maps_to_remove.v[i], path, sizeof path);
        sz = maps_file_size(path);
        if (sz > 0) total += sz;
    }
    pthread_mutex_unlock(&maps_lock);
    free(dir);
    return (jlong) total;
}

MAPS_EXPORT jlong JNICALL Java_org_fennerex_base_jni_JniMain_offlineControllerToAddFileSize(JNIEnv *e, jobject o, jobject handle) {
    long long total = 0;
    int i;
    (void) e; (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    for (i = 0; i < maps_to_add.n; i++) total += maps_estimated_size(maps_to_add.v[i]);
    pthread_mutex_unlock(&maps_lock);
    return (jlong) total;
}

MAPS_EXPORT jlong JNICALL Java_org_fennerex_base_jni_JniMain_offlineControllerInstalledFileSize(JNIEnv *e, jobject o, jobject handle) {
    char *dir = maps_data_dir(e);
    char path[512];
    long long total = 0, sz;
    int i;
    (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    for (i = 0; i < maps_installed.n; i++) {
        maps_tile_file(dir, maps_installed.v[i], path, sizeof path);
        sz = maps_file_size(path);
        if (sz > 0) total += sz;
    }
    pthread_mutex_unlock(&maps_lock);
    free(dir);
    return (jlong) total;
}

MAPS_EXPORT jlongArray JNICALL Java_org_fennerex_base_jni_JniMain_offlineControllerToRemoveOfflineDataAreas(JNIEnv *e, jobject o, jobject handle) {
    jlongArray arr;
    (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    arr = maps_set_to_array(e, &maps_to_remove);
    pthread_mutex_unlock(&maps_lock);
    return arr;
}

MAPS_EXPORT jlongArray JNICALL Java_org_fennerex_base_jni_JniMain_offlineControllerToAddOfflineDataAreas(JNIEnv *e, jobject o, jobject handle) {
    jlongArray arr;
    (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    arr = maps_set_to_array(e, &maps_to_add);
    pthread_mutex_unlock(&maps_lock);
    return arr;
}

MAPS_EXPORT jlongArray JNICALL Java_org_fennerex_base_jni_JniMain_offlineControllerInstalledOfflineDataAreas(JNIEnv *e, jobject o, jobject handle) {
    jlongArray arr;
    (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    arr = maps_set_to_array(e, &maps_installed);
    pthread_mutex_unlock(&maps_lock);
    return arr;
}

MAPS_EXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniMain_offlineControllerHasSelections(JNIEnv *e, jobject o, jobject handle) {
    jboolean r;
    (void) e; (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    r = maps_to_add.n > 0 || maps_to_remove.n > 0;
    pthread_mutex_unlock(&maps_lock);
    return r;
}

MAPS_EXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniMain_offlineControllerIsDownloading(JNIEnv *e, jobject o, jobject handle) {
    jboolean r;
    (void) e; (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    r = maps_npending > 0 || maps_ninflight > 0;
    pthread_mutex_unlock(&maps_lock);
    return r;
}

MAPS_EXPORT jstring JNICALL Java_org_fennerex_base_jni_JniMain_downloadControllerCdnHosts(JNIEnv *e, jobject o, jobject handle) {
    char *hosts = maps_sysprop(e, "fennerex.cdn.hosts");
    jstring r;
    char *p;
    (void) o; (void) handle;
    if (!hosts) return (*e)->NewStringUTF(e, "");
    for (p = hosts; *p; p++) if (*p == ',') *p = '\n';
    r = (*e)->NewStringUTF(e, hosts);
    free(hosts);
    return r;
}

MAPS_EXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_downloadControllerInitDownload(JNIEnv *e, jobject o, jobject handle) {
    (void) e; (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    maps_last_error[0] = 0;
    pthread_mutex_unlock(&maps_lock);
}

MAPS_EXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniMain_downloadControllerHasDownloadTasks(JNIEnv *e, jobject o, jobject handle) {
    return Java_org_fennerex_base_jni_JniMain_offlineControllerHasDownloadTasks(e, o, handle);
}

MAPS_EXPORT jint JNICALL Java_org_fennerex_base_jni_JniMain_downloadControllerLastDownloadTaskId(JNIEnv *e, jobject o, jobject handle) {
    jint r;
    (void) e; (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    r = maps_npending ? maps_pending[maps_npending - 1].id : 0;
    pthread_mutex_unlock(&maps_lock);
    return r;
}

MAPS_EXPORT jstring JNICALL Java_org_fennerex_base_jni_JniMain_downloadControllerLastDownloadTaskRemotePath(JNIEnv *e, jobject o, jobject handle) {
    char path[96] = "";
    (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    if (maps_npending) strcpy(path, maps_pending[maps_npending - 1].path);
    pthread_mutex_unlock(&maps_lock);
    return (*e)->NewStringUTF(e, path);
}

/* whole files: no range and no If-Range */
MAPS_EXPORT jstring JNICALL Java_org_fennerex_base_jni_JniMain_downloadControllerLastDownloadTaskHttpHeaderRange(JNIEnv *e, jobject o, jobject handle) {
    (void) o; (void) handle;
    return (*e)->NewStringUTF(e, "");
}

MAPS_EXPORT jstring JNICALL Java_org_fennerex_base_jni_JniMain_downloadControllerLastDownloadTaskIfRange(JNIEnv *e, jobject o, jobject handle) {
    (void) o; (void) handle;
    return (*e)->NewStringUTF(e, "");
}

MAPS_EXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_downloadControllerPopLastDownloadTask(JNIEnv *e, jobject o, jobject handle) {
    (void) e; (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    if (maps_npending) {
        if (maps_ninflight == maps_capinflight) {
            maps_capinflight = maps_capinflight ? maps_capinflight * 2 : 16;
            maps_inflight = realloc(maps_inflight, sizeof(maps_task) * (size_t) maps_capinflight);
        }
        maps_inflight[maps_ninflight++] = maps_pending[--maps_npending];
    }
    pthread_mutex_unlock(&maps_lock);
}

int install_download(JNIEnv *e, const char *path, jobject data, jint length, jstring lastModified);  /* update.c */

/* content = bytes received, size = HTTP status, remotePath = Last-Modified (CdnDownloader), which
 * the installed file takes as its date */
MAPS_EXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_downloadControllerHandleDownloadTaskSucceeded(JNIEnv *e, jobject o, jobject handle, jint taskId, jobject data, jint content, jint size, jstring remotePath) {
    maps_task task;
    char *dir;
    char path[512];
    int ok;
    (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    if (!maps_take_inflight(taskId, &task)) { pthread_mutex_unlock(&maps_lock); return; }
    if (size < 200 || size > 299) {
        snprintf(maps_last_error, sizeof maps_last_error, "HTTP %d %s", (int) size, task.path);
        maps_set_remove(&maps_to_add, task.code);
        pthread_mutex_unlock(&maps_lock);
        return;
    }
    pthread_mutex_unlock(&maps_lock);

    dir = maps_data_dir(e);
    maps_tile_file(dir, task.code, path, sizeof path);
    free(dir);
    ok = install_download(e, path, data, content, remotePath);
    pthread_mutex_lock(&maps_lock);
    if (ok) {
        maps_set_add(&maps_installed, task.code);
        maps_arrived_count++;
    } else {
        snprintf(maps_last_error, sizeof maps_last_error, "cannot write %s", path);
    }
    maps_set_remove(&maps_to_add, task.code);
    pthread_mutex_unlock(&maps_lock);
}

MAPS_EXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_downloadControllerHandleDownloadTaskFailed(JNIEnv *e, jobject o, jobject handle, jint taskId, jstring remotePath) {
    maps_task task;
    const char *msg = remotePath ? (*e)->GetStringUTFChars(e, remotePath, 0) : NULL;
    (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    if (maps_take_inflight(taskId, &task)) {
        snprintf(maps_last_error, sizeof maps_last_error, "%s %s", msg ? msg : "failed", task.path);
        maps_set_remove(&maps_to_add, task.code);
    }
    pthread_mutex_unlock(&maps_lock);
    if (msg) (*e)->ReleaseStringUTFChars(e, remotePath, msg);
}

static void maps_fail_pending(const char *reason) {
    int i;
    for (i = 0; i < maps_npending; i++) maps_set_remove(&maps_to_add, maps_pending[i].code);
    maps_npending = 0;
    snprintf(maps_last_error, sizeof maps_last_error, "%s", reason);
}

MAPS_EXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_downloadControllerCancelDownloads(JNIEnv *e, jobject o, jobject handle) {
    (void) e; (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    maps_fail_pending("cancelled");
    pthread_mutex_unlock(&maps_lock);
}

MAPS_EXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_downloadControllerNoInternetConnection(JNIEnv *e, jobject o, jobject handle) {
    (void) e; (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    maps_fail_pending("no internet connection");
    pthread_mutex_unlock(&maps_lock);
}

MAPS_EXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_downloadControllerCannotResolveCDN(JNIEnv *e, jobject o, jobject handle) {
    (void) e; (void) o; (void) handle;
    pthread_mutex_lock(&maps_lock);
    maps_fail_pending("cdn not ready");
    pthread_mutex_unlock(&maps_lock);
}
