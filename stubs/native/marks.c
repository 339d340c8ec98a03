/*
 * Stand-in for the native engine's peak data and marks (overrides base.c's weak symbols):
 * - the peak directory (JniPeakDirectory): peaks read from stubs/peaks.csv (dbid, name, elevation,
 *   latitude, longitude; another file through the environment variable PF_PEAKS_FILE), rebuilt
 *   with progress when the file is new or changed, searched by name;
 * - the visible peaks of the live panorama (JniLivePanoWindow.visiblePoi*): the peaks seen from the
 *   window's viewpoint (targetViewPoint*), worked out from distance, earth curvature and nearer
 *   peaks that hide farther ones, filtered by name and sorted by the compass mode;
 * - the marks (JniMain.mark*): created, saved, searched by group, exported, and made at the live
 *   window's viewpoint (JniLivePanoWindow.markCreateOfCurrentViewpoint); kept in the store file
 *   markDBFilename names (marks.db in the data folder JniMain.initPathNames hands over, read again
 *   at each initPathNames, written after each change), with the date of the last cloud sync and
 *   each mark's sync state in its source ("" never saved, "0" changed here, "1" as in the cloud:
 *   markSave sets "0", the cloud sync of unnamed.StorageHelper sets "1" through markUpdateSource).
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dlfcn.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* ---------- small helpers ---------- */

static char *dup_jstr(JNIEnv *e, jstring s) {
    if (!s) return strdup("");
    const char *c = (*e)->GetStringUTFChars(e, s, 0);
    char *r = strdup(c ? c : "");
    if (c) (*e)->ReleaseStringUTFChars(e, s, c);
    return r;
}

static void set_str(char **dst, const char *v) {
    free(*dst);
    *dst = strdup(v ? v : "");
}

static jstring jstr(JNIEnv *e, const char *s) { return (*e)->NewStringUTF(e, s ? s : ""); }

/* Lower-case ASCII and fold the common accented Latin letters (UTF-8, two bytes) to their base
 * letter, so "mont" matches "Mont Vélan" and "monch" matches "Mönch". */
static void fold(const char *in, char *out, size_t n) {
    static const char *from = "àáâãäåèéêëìíîïòóôõöùúûüýçñÀÁÂÃÄÅÈÉÊËÌÍÎÏÒÓÔÕÖÙÚÛÜÝÇÑ";
    static const char *to   = "aaaaaaeeeeiiiiooooouuuuycnaaaaaaeeeeiiiiooooouuuuycn";
    size_t o = 0;
    for (const unsigned char *p = (const unsigned char *) in; *p && o + 1 < n; p++) {
        if (*p == 0xC3 && p[1]) {
            char ch = '?';
            for (int i = 0; to[i]; i++)
                if ((unsigned char) from[2 * i] == p[0] && (unsigned char) from[2 * i + 1] == p[1]) { ch = to[i]; break; }
            out[o++] = ch;
            p++;
        } else if (*p < 0x80) {
            out[o++] = (*p >= 'A' && *p <= 'Z') ? (char) (*p + 32) : (char) *p;
        } else {
            out[o++] = (char) *p;
        }
    }
    out[o] = 0;
}

/* Does text contain query, ignoring case and accents? An empty query matches everything. */
static int matches(const char *text, const char *query) {
    if (!query || !*query) return 1;
    char t[512], q[512];
    fold(text ? text : "", t, sizeof t);
    fold(query, q, sizeof q);
    return strstr(t, q) != NULL;
}

static int distance_unit(JNIEnv *e) {
    jclass c = (*e)->FindClass(e, "org/fennerex/base/jni/JniSettings");
    if (!c) { (*e)->ExceptionClear(e); return 0; }
    jmethodID m = (*e)->GetStaticMethodID(e, c, "distanceUnit", "()I");
    if (!m) { (*e)->ExceptionClear(e); return 0; }
    jint v = (*e)->CallStaticIntMethod(e, c, m);
    if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionClear(e); return 0; }
    return v;
}

static void format_elevation(JNIEnv *e, int meters, char *out, size_t n) {
    if (distance_unit(e) == 1) snprintf(out, n, "%d ft", (int) lround(meters / 0.3048));
    else snprintf(out, n, "%d m", meters);
}

static void format_distance(JNIEnv *e, double meters, char *out, size_t n) {
    if (distance_unit(e) == 1) snprintf(out, n, "%.1f mi", meters / 1609.344);
    else snprintf(out, n, "%.1f km", meters / 1000.0);
}

static void xml_escape(FILE *f, const char *s) {
    for (; s && *s; s++) {
        if (*s == '&') fputs("&amp;", f);
        else if (*s == '<') fputs("&lt;", f);
        else if (*s == '>') fputs("&gt;", f);
        else if (*s == '"') fputs("&quot;", f);
        else fputc(*s, f);
    }
}

/* ---------- peaks ---------- */

typedef struct { int dbid; char *name; int elevation; double lat, lng; } peak;

static peak *peaks;
static int npeaks;
static int peaks_loaded;
static time_t peaks_mtime;
static char peaks_path[4096];

/* PF_PEAKS_FILE, else stubs/peaks.csv of the project this library was built in
 * (<project>/target/native/libX.so), else stubs/peaks.csv below the working directory. */
static const char *peak_file(void) {
    const char *env = getenv("PF_PEAKS_FILE");
    if (env && *env) return env;
    if (!peaks_path[0]) {
        Dl_info info;
        struct stat st;
        if (dladdr((void *) &peak_file, &info) && info.dli_fname) {
            char buf[4096];
            snprintf(buf, sizeof buf, "%s", info.dli_fname);
            for (int up = 0; up < 3; up++) {
                char *slash = strrchr(buf, '/');
                if (!slash) { buf[0] = 0; break; }
                *slash = 0;
            }
            if (buf[0]) {
                snprintf(peaks_path, sizeof peaks_path, "%s/stubs/peaks.csv", buf);
                if (stat(peaks_path, &st) != 0) peaks_path[0] = 0;
            }
        }
        if (!peaks_path[0]) snprintf(peaks_path, sizeof peaks_path, "stubs/peaks.csv");
    }
    return peaks_path;
}

static time_t file_mtime(const char *path) {
    struct stat st;
    return stat(path, &st) == 0 ? st.st_mtime : 0;
}

static void free_peaks(void) {
    for (int i = 0; i < npeaks; i++) free(peaks[i].name);
    free(peaks);
    peaks = NULL;
    npeaks = 0;
}

/* Reads the peak file; calls progress (when given) after each row. Lines: dbid,name,elevation,
 * latitude,longitude; a first line that does not start with a digit and lines starting with '#'
 * are skipped. Returns 0 when the file can't be read. Caller holds the lock. */
static int load_peaks(JNIEnv *e, jobject progress) {
    const char *path = peak_file();
    FILE *f = fopen(path, "r");
    if (!f) return 0;
    char line[1024];
    int total = 0;
    while (fgets(line, sizeof line, f)) if (line[0] >= '0' && line[0] <= '9') total++;
    rewind(f);
    free_peaks();
    peaks = calloc(total > 0 ? total : 1, sizeof *peaks);
    jmethodID onProgress = NULL;
    if (progress) {
        jclass pc = (*e)->GetObjectClass(e, progress);
        onProgress = (*e)->GetMethodID(e, pc, "onProgress", "(II)V");
        if (!onProgress) (*e)->ExceptionClear(e);
    }
    while (fgets(line, sizeof line, f) && npeaks < total) {
        if (!(line[0] >= '0' && line[0] <= '9')) continue;
        line[strcspn(line, "\r\n")] = 0;
        char *fields[5];
        int nf = 0;
        char *save = NULL;
        for (char *tok = strtok_r(line, ",", &save); tok && nf < 5; tok = strtok_r(NULL, ",", &save)) fields[nf++] = tok;
        if (nf < 5) continue;
        peak *p = &peaks[npeaks++];
        p->dbid = atoi(fields[0]);
        p->name = strdup(fields[1]);
        p->elevation = atoi(fields[2]);
        p->lat = atof(fields[3]);
        p->lng = atof(fields[4]);
        if (onProgress) {
            (*e)->CallVoidMethod(e, progress, onProgress, (jint) npeaks, (jint) total);
            if ((*e)->ExceptionCheck(e)) (*e)->ExceptionClear(e);
        }
    }
    fclose(f);
    peaks_loaded = 1;
    peaks_mtime = file_mtime(path);
    return 1;
}

static int needs_rebuild(void) {
    return !peaks_loaded || file_mtime(peak_file()) != peaks_mtime;
}

static void ensure_peaks(JNIEnv *e) {
    if (needs_rebuild()) load_peaks(e, NULL);
}

static const peak *peak_by_dbid(int dbid) {
    for (int i = 0; i < npeaks; i++) if (peaks[i].dbid == dbid) return &peaks[i];
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniPeakDirectory_needsRebuild(JNIEnv *e, jclass c) {
    (void) e; (void) c;
    pthread_mutex_lock(&lock);
    int r = needs_rebuild();
    pthread_mutex_unlock(&lock);
    return (jboolean) r;
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniPeakDirectory_rebuild(JNIEnv *e, jclass c, jobject progress) {
    (void) c;
    pthread_mutex_lock(&lock);
    load_peaks(e, progress);
    pthread_mutex_unlock(&lock);
}

static int cmp_name(const void *a, const void *b) {
    const peak *pa = *(const peak * const *) a, *pb = *(const peak * const *) b;
    char fa[512], fb[512];
    fold(pa->name, fa, sizeof fa);
    fold(pb->name, fb, sizeof fb);
    int r = strcmp(fa, fb);
    return r ? r : pb->elevation - pa->elevation;
}

/* Peaks whose name contains the query (case and accents ignored), by name, at most maxResults;
 * an empty query lists all peaks. */
JNIEXPORT jobjectArray JNICALL Java_org_fennerex_base_jni_JniPeakDirectory_search(JNIEnv *e, jclass c, jstring query, jint maxResults) {
    (void) c;
    jclass rowClass = (*e)->FindClass(e, "org/fennerex/base/jni/JniPeakDirectory$Row");
    if (!rowClass) return NULL;
    jmethodID ctor = (*e)->GetMethodID(e, rowClass, "<init>", "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;DDILjava/lang/String;)V");
    if (!ctor) return NULL;
    char *q = dup_jstr(e, query);
    pthread_mutex_lock(&lock);
    ensure_peaks(e);
    const peak **hits = calloc(npeaks > 0 ? npeaks : 1, sizeof *hits);
    int n = 0;
    for (int i = 0; i < npeaks; i++) if (matches(peaks[i].name, q)) hits[n++] = &peaks[i];
    qsort(hits, n, sizeof *hits, cmp_name);
    if (maxResults >= 0 && n > maxResults) n = maxResults;
    jobjectArray out = (*e)->NewObjectArray(e, n, rowClass, NULL);
    for (int i = 0; out && i < n; i++) {
        const peak *p = hits[i];
        char ele[32], nameEle[600], details[128], url[128];
        format_elevation(e, p->elevation, ele, sizeof ele);
        snprintf(nameEle, sizeof nameEle, "%s (%s)", p->name, ele);
        snprintf(details, sizeof details, "%.5f, %.5f", p->lat, p->lng);
        snprintf(url, sizeof url, "geo:%.6f,%.6f", p->lat, p->lng);
        jstring jn = jstr(e, p->name), jne = jstr(e, nameEle), jd = jstr(e, details), ju = jstr(e, url);
        jobject row = (*e)->NewObject(e, rowClass, ctor, (jint) p->dbid, jn, jne, jd, (jdouble) p->lat, (jdouble) p->lng, (jint) p->elevation, ju);
        (*e)->SetObjectArrayElement(e, out, i, row);
        (*e)->DeleteLocalRef(e, row);
        (*e)->DeleteLocalRef(e, jn); (*e)->DeleteLocalRef(e, jne); (*e)->DeleteLocalRef(e, jd); (*e)->DeleteLocalRef(e, ju);
    }
    pthread_mutex_unlock(&lock);
    free(hits);
    free(q);
    return out;
}

/* ---------- marks ---------- */

typedef struct {
    char *id, *group, *color, *name, *editedName, *source, *created, *updated;
    int dbid, active, elevoff;
    double lat, lng;
} mark;

static mark *marks;
static int nmarks, capmarks;

static mark *find_mark(const char *id) {
    if (!id || !*id) return NULL;
    for (int i = 0; i < nmarks; i++) if (!strcmp(marks[i].id, id)) return &marks[i];
    return NULL;
}

static int mark_index(const mark *m) { return m ? (int) (m - marks) : -1; }

static void free_mark(mark *m) {
    free(m->id); free(m->group); free(m->color); free(m->name); free(m->editedName); free(m->source); free(m->created); free(m->updated);
}

static mark *new_mark(const char *id) {
    char buf[16];
    if (!id || !*id) {
        /* A Parse-like object id: ten letters and digits. */
        static const char abc[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        static unsigned seed;
        if (!seed) seed = (unsigned) time(NULL) ^ (unsigned) getpid();
        do {
            for (int i = 0; i < 10; i++) buf[i] = abc[rand_r(&seed) % 62];
            buf[10] = 0;
        } while (find_mark(buf));
        id = buf;
    }
    if (nmarks == capmarks) {
        capmarks = capmarks ? 2 * capmarks : 16;
        marks = realloc(marks, capmarks * sizeof *marks);
    }
    mark *m = &marks[nmarks++];
    memset(m, 0, sizeof *m);
    m->id = strdup(id);
    m->group = strdup("favorite");
    m->color = strdup("black");
    m->name = strdup("");
    m->editedName = strdup("");
    m->source = strdup("");
    m->created = strdup("");
    m->updated = strdup("");
    return m;
}

static void now_str(char *out, size_t n) {
    time_t t = time(NULL);
    struct tm tm;
    gmtime_r(&t, &tm);
    strftime(out, n, "%Y-%m-%dT%H:%M:%SZ", &tm);
}

static const char *display_name(const mark *m) { return (m->editedName && *m->editedName) ? m->editedName : m->name; }

/* ARGB of a mark color name, as res/values/colors.xml mark*; unknown names are black. */
static int color_hex(const char *name) {
    if (name && !strcmp(name, "pink")) return (int) 0xFFE91E63;
    if (name && !strcmp(name, "yellow")) return (int) 0xFFFBC02D;
    if (name && !strcmp(name, "green")) return (int) 0xFF388E3C;
    if (name && !strcmp(name, "blue")) return (int) 0xFF1976D2;
    return (int) 0xFF212121;
}

/* ---------- the mark store file ---------- */

static char mark_db[4096];  /* <data folder>/marks.db, "" before JniMain.initPathNames */
static char *last_sync;     /* updatedAt of the newest cloud mark taken in, NULL before any sync */

static void put_field(FILE *f, const char *s) {
    fputc('\t', f);
    for (; s && *s; s++) {
        if (*s == '\t') fputs("\\t", f);
        else if (*s == '\n') fputs("\\n", f);
        else if (*s == '\\') fputs("\\\\", f);
        else fputc(*s, f);
    }
}

/* The next tab-separated field of *line, unescaped ("" past the end); the caller frees it. */
static char *get_field(char **line) {
    char *s = strsep(line, "\t");
    char *r = strdup(s ? s : ""), *o = r;
    for (char *p = r; *p; p++) {
        if (*p == '\\' && p[1]) { p++; *o++ = *p == 't' ? '\t' : *p == 'n' ? '\n' : *p; }
        else *o++ = *p;
    }
    *o = 0;
    return r;
}

/* Writes the store: a line "sync<TAB>date", then a line "mark<TAB>id<TAB>dbid<TAB>active<TAB>
 * elevoff<TAB>lat<TAB>lng<TAB>source<TAB>group<TAB>color<TAB>name<TAB>editedName<TAB>created<TAB>
 * updated" per mark. Caller holds the lock. */
static void save_marks(void) {
    char tmp[4200];
    snprintf(tmp, sizeof tmp, "%s.tmp", mark_db);
    FILE *f = mark_db[0] ? fopen(tmp, "w") : NULL;
    if (!f) return;
    fputs("sync", f);
    put_field(f, last_sync);
    fputc('\n', f);
    for (int i = 0; i < nmarks; i++) {
        mark *m = &marks[i];
        fputs("mark", f);
        put_field(f, m->id);
        fprintf(f, "\t%d\t%d\t%d\t%.17g\t%.17g", m->dbid, m->active, m->elevoff, m->lat, m->lng);
        const char *v[] = { m->source, m->group, m->color, m->name, m->editedName, m->created, m->updated };
        for (int j = 0; j < 7; j++) put_field(f, v[j]);
        fputc('\n', f);
    }
    if (fclose(f) == 0) rename(tmp, mark_db);
}

/* Replaces the marks in memory with those of the store file (none when it is missing). Caller
 * holds the lock. */
static void load_marks(void) {
    for (int i = 0; i < nmarks; i++) free_mark(&marks[i]);
    nmarks = 0;
    free(last_sync);
    last_sync = NULL;
    FILE *f = fopen(mark_db, "r");
    if (!f) return;
    char *line = NULL;
    size_t cap = 0;
    while (getline(&line, &cap, f) > 0) {
        line[strcspn(line, "\n")] = 0;
        char *p = line, *kind = strsep(&p, "\t");
        if (!strcmp(kind, "sync")) { free(last_sync); last_sync = get_field(&p); continue; }
        if (strcmp(kind, "mark")) continue;
        char *v[13];
        for (int j = 0; j < 13; j++) v[j] = get_field(&p);
        mark *m = new_mark(v[0]);
        m->dbid = atoi(v[1]);
        m->active = atoi(v[2]);
        m->elevoff = atoi(v[3]);
        m->lat = strtod(v[4], NULL);
        m->lng = strtod(v[5], NULL);
        char **dst[] = { &m->source, &m->group, &m->color, &m->name, &m->editedName, &m->created, &m->updated };
        for (int j = 0; j < 7; j++) set_str(dst[j], v[6 + j]);
        for (int j = 0; j < 13; j++) free(v[j]);
    }
    free(line);
    fclose(f);
}

/* The data folder holds the mark store: each JniMain.initPathNames (camera.c; a start of the app,
 * or the data folder moved) reads the store from its file there. */
void marks_open_store(const char *dir) {
    pthread_mutex_lock(&lock);
    snprintf(mark_db, sizeof mark_db, "%s/marks.db", dir);
    load_marks();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniMain_markDBFilename(JNIEnv *e, jclass c) {
    (void) c;
    char path[sizeof mark_db];
    pthread_mutex_lock(&lock);
    snprintf(path, sizeof path, "%s", mark_db);
    pthread_mutex_unlock(&lock);
    return jstr(e, path);
}

#define MARK_GET_BEGIN(T, dflt) \
    (void) o; (void) handle; char *id = dup_jstr(e, markId); pthread_mutex_lock(&lock); \
    mark *m = find_mark(id); T r = dflt;
#define MARK_GET_END pthread_mutex_unlock(&lock); free(id);

JNIEXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniMain_markExists(JNIEnv *e, jobject o, jobject handle, jstring markId) {
    MARK_GET_BEGIN(jboolean, 0) r = m != NULL; MARK_GET_END return r;
}
JNIEXPORT jdouble JNICALL Java_org_fennerex_base_jni_JniMain_markLat(JNIEnv *e, jobject o, jobject handle, jstring markId) {
    MARK_GET_BEGIN(jdouble, 0) if (m) r = m->lat; MARK_GET_END return r;
}
JNIEXPORT jdouble JNICALL Java_org_fennerex_base_jni_JniMain_markLng(JNIEnv *e, jobject o, jobject handle, jstring markId) {
    MARK_GET_BEGIN(jdouble, 0) if (m) r = m->lng; MARK_GET_END return r;
}
JNIEXPORT jint JNICALL Java_org_fennerex_base_jni_JniMain_markDbId(JNIEnv *e, jobject o, jobject handle, jstring markId) {
    MARK_GET_BEGIN(jint, 0) if (m) r = m->dbid; MARK_GET_END return r;
}
JNIEXPORT jint JNICALL Java_org_fennerex_base_jni_JniMain_markActive(JNIEnv *e, jobject o, jobject handle, jstring markId) {
    MARK_GET_BEGIN(jint, 0) if (m) r = m->active; MARK_GET_END return r;
}
JNIEXPORT jint JNICALL Java_org_fennerex_base_jni_JniMain_markElevOff(JNIEnv *e, jobject o, jobject handle, jstring markId) {
    MARK_GET_BEGIN(jint, 0) if (m) r = m->elevoff; MARK_GET_END return r;
}
JNIEXPORT jint JNICALL Java_org_fennerex_base_jni_JniMain_markIndex(JNIEnv *e, jobject o, jobject handle, jstring markId) {
    MARK_GET_BEGIN(jint, -1) r = mark_index(m); MARK_GET_END return r;
}
JNIEXPORT jint JNICALL Java_org_fennerex_base_jni_JniMain_markColorHex(JNIEnv *e, jobject o, jobject handle, jstring markId) {
    MARK_GET_BEGIN(jint, color_hex(NULL)) if (m) r = color_hex(m->color); MARK_GET_END return r;
}

#define MARK_STR_GETTER(fn, expr) \
JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniMain_##fn(JNIEnv *e, jobject o, jobject handle, jstring markId) { \
    MARK_GET_BEGIN(char *, NULL) if (m) r = strdup(expr); MARK_GET_END \
    jstring s = jstr(e, r); free(r); return s; }

MARK_STR_GETTER(markGroup, m->group)
MARK_STR_GETTER(markColor, m->color)
MARK_STR_GETTER(markName, m->name)
MARK_STR_GETTER(markEditedName, m->editedName)
MARK_STR_GETTER(markSource, m->source)

JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniMain_markLatLngStr(JNIEnv *e, jobject o, jobject handle, jstring markId) {
    char buf[64] = "";
    MARK_GET_BEGIN(int, 0) if (m) snprintf(buf, sizeof buf, "%.5f, %.5f", m->lat, m->lng); (void) r; MARK_GET_END
    return jstr(e, buf);
}

/* The id of the mark made for this peak (any status), or "". */
JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniMain_markIdOfDbid(JNIEnv *e, jobject o, jobject handle, jint dbId) {
    (void) o; (void) handle;
    char buf[64] = "";
    pthread_mutex_lock(&lock);
    for (int i = 0; dbId > 0 && i < nmarks; i++)
        if (marks[i].dbid == dbId) { snprintf(buf, sizeof buf, "%s", marks[i].id); break; }
    pthread_mutex_unlock(&lock);
    return jstr(e, buf);
}

/* A new mark for the peak (or place) dbid at lat/lng with this name, in the first group; it stays
 * inactive (unlisted) until the mark editor saves it. Returns its id. */
JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniMain_markCreateMark(JNIEnv *e, jobject o, jobject handle, jint dbid, jdouble lat, jdouble lng, jstring name) {
    (void) o; (void) handle;
    char *n = dup_jstr(e, name);
    char ts[32], id[64];
    now_str(ts, sizeof ts);
    pthread_mutex_lock(&lock);
    mark *m = new_mark(NULL);
    m->dbid = dbid;
    m->lat = lat;
    m->lng = lng;
    set_str(&m->name, n);
    set_str(&m->created, ts);
    set_str(&m->updated, ts);
    snprintf(id, sizeof id, "%s", m->id);
    save_marks();
    pthread_mutex_unlock(&lock);
    free(n);
    return jstr(e, id);
}

static void store_mark(JNIEnv *e, jstring markId, jint dbid, jint active, jdouble lat, jdouble lng, jstring group, jstring color,
                       jstring name, jstring editedName, jint elevoff, jstring created, jstring updated, const char *source) {
    char *id = dup_jstr(e, markId), *g = dup_jstr(e, group), *c = dup_jstr(e, color), *n = dup_jstr(e, name), *en = dup_jstr(e, editedName);
    char *cr = created ? dup_jstr(e, created) : NULL, *up = updated ? dup_jstr(e, updated) : NULL;
    char ts[32];
    now_str(ts, sizeof ts);
    pthread_mutex_lock(&lock);
    mark *m = find_mark(id);
    if (!m) { m = new_mark(id); set_str(&m->created, cr ? cr : ts); }
    m->dbid = dbid;
    m->active = active;
    m->lat = lat;
    m->lng = lng;
    set_str(&m->group, g);
    set_str(&m->color, c);
    set_str(&m->name, n);
    set_str(&m->editedName, en);
    m->elevoff = elevoff;
    if (cr && *cr) set_str(&m->created, cr);
    set_str(&m->updated, up && *up ? up : ts);
    if (source) set_str(&m->source, source);
    save_marks();
    pthread_mutex_unlock(&lock);
    free(id); free(g); free(c); free(n); free(en); free(cr); free(up);
}

/* Saves a mark (Mark.pushBasic): id, dbid, status, position, group, color (type), name, edited
 * name, elevation offset. An unknown id makes a new mark under that id. The mark is then changed
 * here (source "0"), for the next cloud sync. */
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_markSave(JNIEnv *e, jobject o, jobject handle, jstring markId, jint dbid, jint active,
        jdouble lat, jdouble lng, jstring group, jstring color, jstring name, jstring editedName, jint elevoff) {
    (void) o; (void) handle;
    store_mark(e, markId, dbid, active, lat, lng, group, color, name, editedName, elevoff, NULL, NULL, "0");
}

/* As markSave, with the creation and update times (Mark.pushTo). */
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_markCreateOrUpdate(JNIEnv *e, jobject o, jobject handle, jstring markId, jint dbid, jint active,
        jdouble lat, jdouble lng, jstring group, jstring color, jstring name, jstring editedName, jint elevoff, jstring created, jstring updated) {
    (void) o; (void) handle;
    store_mark(e, markId, dbid, active, lat, lng, group, color, name, editedName, elevoff, created, updated, NULL);
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_markUpdateId(JNIEnv *e, jobject o, jobject handle, jstring markId, jstring newId) {
    (void) o; (void) handle;
    char *id = dup_jstr(e, markId), *nid = dup_jstr(e, newId);
    pthread_mutex_lock(&lock);
    mark *m = find_mark(id);
    if (m && *nid && !find_mark(nid)) set_str(&m->id, nid);
    save_marks();
    pthread_mutex_unlock(&lock);
    free(id); free(nid);
}

JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_markUpdateSource(JNIEnv *e, jobject o, jobject handle, jstring markId, jint source) {
    (void) o; (void) handle;
    char *id = dup_jstr(e, markId), buf[16];
    snprintf(buf, sizeof buf, "%d", source);
    pthread_mutex_lock(&lock);
    mark *m = find_mark(id);
    if (m) set_str(&m->source, buf);
    save_marks();
    pthread_mutex_unlock(&lock);
    free(id);
}

static jobjectArray id_array(JNIEnv *e, mark **list, int n) {
    jobjectArray out = (*e)->NewObjectArray(e, n, (*e)->FindClass(e, "java/lang/String"), NULL);
    for (int i = 0; out && i < n; i++) {
        jstring s = jstr(e, list[i]->id);
        (*e)->SetObjectArrayElement(e, out, i, s);
        (*e)->DeleteLocalRef(e, s);
    }
    return out;
}

JNIEXPORT jobjectArray JNICALL Java_org_fennerex_base_jni_JniMain_markIdsBySource(JNIEnv *e, jobject o, jobject handle, jint source) {
    (void) o; (void) handle;
    char buf[16];
    snprintf(buf, sizeof buf, "%d", source);
    pthread_mutex_lock(&lock);
    mark **list = calloc(nmarks + 1, sizeof *list);
    int n = 0;
    for (int i = 0; i < nmarks; i++) if (!strcmp(marks[i].source, buf)) list[n++] = &marks[i];
    jobjectArray out = id_array(e, list, n);
    pthread_mutex_unlock(&lock);
    free(list);
    return out;
}

/* The date the cloud sync asks for marks changed after: that of the last sync, else the epoch. */
JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniMain_markCloudSyncStart(JNIEnv *e, jobject o, jobject handle) {
    (void) o; (void) handle;
    char buf[64];
    pthread_mutex_lock(&lock);
    snprintf(buf, sizeof buf, "%s", last_sync ? last_sync : "1970-01-01T00:00:00.000Z");
    pthread_mutex_unlock(&lock);
    return jstr(e, buf);
}

/* Keeps the date a sync reached (the newest updatedAt it took in) for the next markCloudSyncStart. */
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_markCloudSyncDone(JNIEnv *e, jobject o, jobject handle, jstring syncResponse) {
    (void) o; (void) handle;
    char *date = dup_jstr(e, syncResponse);
    pthread_mutex_lock(&lock);
    free(last_sync);
    last_sync = date;
    save_marks();
    pthread_mutex_unlock(&lock);
}

/* Drops the marks taken from the cloud (source "1") whose ids the cloud no longer has (the
 * array); returns how many. */
JNIEXPORT jint JNICALL Java_org_fennerex_base_jni_JniMain_markCloudDeleteMissing(JNIEnv *e, jobject o, jobject handle, jobjectArray cloudIds) {
    (void) o; (void) handle;
    int n = cloudIds ? (*e)->GetArrayLength(e, cloudIds) : 0, kept = 0, dropped = 0;
    char **ids = calloc(n + 1, sizeof *ids);
    for (int j = 0; j < n; j++) {
        jstring s = (jstring) (*e)->GetObjectArrayElement(e, cloudIds, j);
        ids[j] = dup_jstr(e, s);
        (*e)->DeleteLocalRef(e, s);
    }
    pthread_mutex_lock(&lock);
    for (int i = 0; i < nmarks; i++) {
        int missing = !strcmp(marks[i].source, "1");
        for (int j = 0; missing && j < n; j++) if (!strcmp(marks[i].id, ids[j])) missing = 0;
        if (missing) { free_mark(&marks[i]); dropped++; }
        else marks[kept++] = marks[i];
    }
    nmarks = kept;
    save_marks();
    pthread_mutex_unlock(&lock);
    for (int j = 0; j < n; j++) free(ids[j]);
    free(ids);
    return dropped;
}

static int cmp_mark_name(const void *a, const void *b) {
    const mark *ma = *(mark * const *) a, *mb = *(mark * const *) b;
    char fa[512], fb[512];
    fold(display_name(ma), fa, sizeof fa);
    fold(display_name(mb), fb, sizeof fb);
    return strcmp(fa, fb);
}

/* Ids of the marks of a group whose name or edited name contains the phrase, by name; with
 * activeOnly true only marks with a status above 0. */
JNIEXPORT jobjectArray JNICALL Java_org_fennerex_base_jni_JniMain_markSearchByGroup(JNIEnv *e, jobject o, jobject handle, jstring group, jstring phrase, jobject activeOnly) {
    (void) o; (void) handle;
    int onlyActive = 0;
    if (activeOnly) {
        jclass bc = (*e)->FindClass(e, "java/lang/Boolean");
        jmethodID bv = (*e)->GetMethodID(e, bc, "booleanValue", "()Z");
        onlyActive = (*e)->CallBooleanMethod(e, activeOnly, bv);
    }
    char *g = dup_jstr(e, group), *q = dup_jstr(e, phrase);
    pthread_mutex_lock(&lock);
    mark **list = calloc(nmarks + 1, sizeof *list);
    int n = 0;
    for (int i = 0; i < nmarks; i++) {
        mark *m = &marks[i];
        if (strcmp(m->group, g)) continue;
        if (onlyActive && m->active <= 0) continue;
        if (!matches(m->name, q) && !matches(m->editedName, q)) continue;
        list[n++] = m;
    }
    qsort(list, n, sizeof *list, cmp_mark_name);
    jobjectArray out = id_array(e, list, n);
    pthread_mutex_unlock(&lock);
    free(list); free(g); free(q);
    return out;
}

/* Export format codes, as unnamed.MenuEntry: 0 GPX, 1 KML, 2 CSV. */
static void export_begin(FILE *f, int format, const char *title) {
    if (format == 0) {
        fputs("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" creator=\"fennerex\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n", f);
    } else if (format == 1) {
        fputs("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document>\n<name>", f);
        xml_escape(f, title);
        fputs("</name>\n", f);
    } else {
        fputs("name,latitude,longitude,elevation,group,color\n", f);
    }
}

static void export_point(FILE *f, int format, const char *name, double lat, double lng, int ele, const char *group, const char *color) {
    if (format == 0) {
        fprintf(f, "<wpt lat=\"%.6f\" lon=\"%.6f\">", lat, lng);
        if (ele) fprintf(f, "<ele>%d</ele>", ele);
        fputs("<name>", f); xml_escape(f, name); fputs("</name>", f);
        if (group && *group) { fputs("<type>", f); xml_escape(f, group); fputs("</type>", f); }
        fputs("</wpt>\n", f);
    } else if (format == 1) {
        fputs("<Placemark><name>", f); xml_escape(f, name);
        fprintf(f, "</name><Point><coordinates>%.6f,%.6f,%d</coordinates></Point></Placemark>\n", lng, lat, ele);
    } else {
        fputc('"', f);
        for (const char *s = name; s && *s; s++) { if (*s == '"') fputc('"', f); fputc(*s, f); }
        fprintf(f, "\",%.6f,%.6f,%d,%s,%s\n", lat, lng, ele, group ? group : "", color ? color : "");
    }
}

static void export_end(FILE *f, int format) {
    if (format == 0) fputs("</gpx>\n", f);
    else if (format == 1) fputs("</Document>\n</kml>\n", f);
}

/* Writes the active marks whose name contains the filter to path in the format. */
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniMain_exportMarksToFile(JNIEnv *e, jobject o, jobject handle, jstring filePath, jint format, jstring filter) {
    (void) o; (void) handle;
    char *path = dup_jstr(e, filePath), *q = dup_jstr(e, filter);
    FILE *f = fopen(path, "w");
    if (f) {
        pthread_mutex_lock(&lock);
        ensure_peaks(e);
        export_begin(f, format, "Marks");
        for (int i = 0; i < nmarks; i++) {
            mark *m = &marks[i];
            if (m->active <= 0 || (!matches(m->name, q) && !matches(m->editedName, q))) continue;
            const peak *p = peak_by_dbid(m->dbid);
            export_point(f, format, display_name(m), m->lat, m->lng, (p ? p->elevation : 0) + m->elevoff, m->group, m->color);
        }
        export_end(f, format);
        pthread_mutex_unlock(&lock);
        fclose(f);
    }
    free(path); free(q);
}

/* ---------- visible peaks of the live panorama ---------- */

typedef struct { const peak *p; double dist, azimuth, angle; } seen;

static seen *visible;
static int nvisible;

#define EARTH_RADIUS 6371000.0
#define REFRACTION 0.13
#define MAX_VIEW_DISTANCE 250000.0
#define PEAK_HALF_WIDTH 1500.0

static double rad(double d) { return d * M_PI / 180.0; }

static void dist_azimuth(double lat1, double lng1, double lat2, double lng2, double *dist, double *az) {
    double p1 = rad(lat1), p2 = rad(lat2), dl = rad(lng2 - lng1);
    double a = sin((p2 - p1) / 2) * sin((p2 - p1) / 2) + cos(p1) * cos(p2) * sin(dl / 2) * sin(dl / 2);
    *dist = 2 * EARTH_RADIUS * atan2(sqrt(a), sqrt(1 - a));
    double y = sin(dl) * cos(p2), x = cos(p1) * sin(p2) - sin(p1) * cos(p2) * cos(dl);
    *az = fmod(atan2(y, x) * 180.0 / M_PI + 360.0, 360.0);
}

static int viewpoint(JNIEnv *e, jobject window, jobject handle, double *lat, double *lng, double *ele) {
    jclass c = (*e)->GetObjectClass(e, window);
    jmethodID mlat = (*e)->GetMethodID(e, c, "targetViewPointLatitude", "(Ljava/lang/Object;)D");
    jmethodID mlng = (*e)->GetMethodID(e, c, "targetViewPointLongitude", "(Ljava/lang/Object;)D");
    jmethodID mele = (*e)->GetMethodID(e, c, "targetViewPointElevation", "(Ljava/lang/Object;)I");
    jmethodID moff = (*e)->GetMethodID(e, c, "targetViewPointElevationOffset", "(Ljava/lang/Object;)I");
    if (!mlat || !mlng || !mele || !moff) { (*e)->ExceptionClear(e); return 0; }
    *lat = (*e)->CallDoubleMethod(e, window, mlat, handle);
    *lng = (*e)->CallDoubleMethod(e, window, mlng, handle);
    *ele = (double) (*e)->CallIntMethod(e, window, mele, handle) + (double) (*e)->CallIntMethod(e, window, moff, handle);
    if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionClear(e); return 0; }
    return 1;
}

/* within about a metre (a link's viewpoint comes as floats) */
#define SAME_PLACE(alat, alng, blat, blng) (fabs((alat) - (blat)) < 1e-5 && fabs((alng) - (blng)) < 1e-5)

/* The mark at the window's target viewpoint: the one there (any status), else a new inactive one
 * with the viewpoint's name and elevation offset, for the peak there if there is one; "" without
 * a viewpoint. */
JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_markCreateOfCurrentViewpoint(JNIEnv *e, jobject o, jobject windowHandle) {
    jclass c = (*e)->GetObjectClass(e, o);
    jmethodID mname = (*e)->GetMethodID(e, c, "targetViewPointName", "(Ljava/lang/Object;)Ljava/lang/String;");
    jmethodID moff = (*e)->GetMethodID(e, c, "targetViewPointElevationOffset", "(Ljava/lang/Object;)I");
    double lat, lng, ele;
    if (!mname || !moff || !viewpoint(e, o, windowHandle, &lat, &lng, &ele) || fabs(lat) > 90 || fabs(lng) > 180) {
        (*e)->ExceptionClear(e);
        return jstr(e, "");
    }
    char *name = dup_jstr(e, (jstring) (*e)->CallObjectMethod(e, o, mname, windowHandle));
    int offset = (*e)->CallIntMethod(e, o, moff, windowHandle);
    char ts[32], id[64] = "";
    now_str(ts, sizeof ts);
    pthread_mutex_lock(&lock);
    for (int i = 0; !id[0] && i < nmarks; i++)
        if (SAME_PLACE(marks[i].lat, marks[i].lng, lat, lng)) snprintf(id, sizeof id, "%s", marks[i].id);
    if (!id[0]) {
        mark *m = new_mark(NULL);
        ensure_peaks(e);
        for (int i = 0; !m->dbid && i < npeaks; i++) if (SAME_PLACE(peaks[i].lat, peaks[i].lng, lat, lng)) m->dbid = peaks[i].dbid;
        m->lat = lat;
        m->lng = lng;
        m->elevoff = offset;
        set_str(&m->name, name);
        set_str(&m->created, ts);
        set_str(&m->updated, ts);
        snprintf(id, sizeof id, "%s", m->id);
        save_marks();
    }
    pthread_mutex_unlock(&lock);
    free(name);
    return jstr(e, id);
}

static int sort_mode;

static int cmp_seen(const void *a, const void *b) {
    const seen *x = a, *y = b;
    double d;
    switch (sort_mode) {
        case 1: d = x->p->elevation - y->p->elevation; break;   /* elevation up */
        case 2: d = y->dist - x->dist; break;                   /* distance down */
        case 3: d = x->dist - y->dist; break;                   /* distance up */
        case 4: d = x->azimuth - y->azimuth; break;             /* heading */
        default: d = y->p->elevation - x->p->elevation; break;  /* elevation down */
    }
    return d < 0 ? -1 : d > 0 ? 1 : x->p->dbid - y->p->dbid;
}

/* The peaks seen from the viewpoint whose name contains the query, sorted by sortMode (the
 * compass mode: 0 elevation down, 1 elevation up, 2 distance down, 3 distance up, 4 heading).
 * A peak is seen when it is within MAX_VIEW_DISTANCE and no nearer peak in the same direction
 * stands at a higher angle; heights are lowered by the earth's curvature (with refraction).
 * Caller holds the lock. */
static int compute_visible(JNIEnv *e, jobject window, jobject handle, const char *query, int mode) {
    nvisible = 0;
    ensure_peaks(e);
    double vlat, vlng, vele;
    if (!viewpoint(e, window, handle, &vlat, &vlng, &vele)) return 0;
    free(visible);
    visible = calloc(npeaks > 0 ? npeaks : 1, sizeof *visible);
    seen *all = calloc(npeaks > 0 ? npeaks : 1, sizeof *all);
    int n = 0;
    for (int i = 0; i < npeaks; i++) {
        seen s = { &peaks[i], 0, 0, 0 };
        dist_azimuth(vlat, vlng, peaks[i].lat, peaks[i].lng, &s.dist, &s.azimuth);
        if (s.dist < 100.0 || s.dist > MAX_VIEW_DISTANCE) continue;
        double drop = s.dist * s.dist / (2 * EARTH_RADIUS) * (1 - REFRACTION);
        s.angle = atan2(peaks[i].elevation - drop - vele, s.dist);
        all[n++] = s;
    }
    for (int i = 0; i < n; i++) {
        int hidden = 0;
        for (int j = 0; j < n && !hidden; j++) {
            if (j == i || all[j].dist >= all[i].dist) continue;
            double daz = fabs(all[i].azimuth - all[j].azimuth);
            if (daz > 180) daz = 360 - daz;
            double halfWidth = atan2(PEAK_HALF_WIDTH, all[j].dist) * 180.0 / M_PI;
            if (daz < halfWidth && all[j].angle >= all[i].angle) hidden = 1;
        }
        if (!hidden && matches(all[i].p->name, query)) visible[nvisible++] = all[i];
    }
    free(all);
    sort_mode = mode;
    qsort(visible, nvisible, sizeof *visible, cmp_seen);
    return nvisible;
}

JNIEXPORT jboolean JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_visiblePoisLoad(JNIEnv *e, jobject o, jobject windowHandle) {
    (void) o; (void) windowHandle;
    pthread_mutex_lock(&lock);
    ensure_peaks(e);
    int r = peaks_loaded;
    pthread_mutex_unlock(&lock);
    return (jboolean) r;
}

JNIEXPORT jint JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_visiblePoiSearchQuery(JNIEnv *e, jobject o, jobject windowHandle, jstring query, jboolean exactMatch, jint sortMode) {
    (void) exactMatch;
    char *q = dup_jstr(e, query);
    pthread_mutex_lock(&lock);
    int n = compute_visible(e, o, windowHandle, q, sortMode);
    pthread_mutex_unlock(&lock);
    free(q);
    return n;
}

static const seen *seen_at(int i) { return (i >= 0 && i < nvisible) ? &visible[i] : NULL; }

JNIEXPORT jint JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_visiblePoiDbid(JNIEnv *e, jobject o, jobject windowHandle, jint index) {
    (void) e; (void) o; (void) windowHandle;
    pthread_mutex_lock(&lock);
    const seen *s = seen_at(index);
    int r = s ? s->p->dbid : 0;
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_visiblePoiUniqueDbid(JNIEnv *e, jobject o, jobject windowHandle, jint index) {
    return Java_org_fennerex_base_jni_JniLivePanoWindow_visiblePoiDbid(e, o, windowHandle, index);
}

JNIEXPORT jdouble JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_visiblePoiLatitude(JNIEnv *e, jobject o, jobject windowHandle, jint index) {
    (void) e; (void) o; (void) windowHandle;
    pthread_mutex_lock(&lock);
    const seen *s = seen_at(index);
    double r = s ? s->p->lat : 0;
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jdouble JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_visiblePoiLongitude(JNIEnv *e, jobject o, jobject windowHandle, jint index) {
    (void) e; (void) o; (void) windowHandle;
    pthread_mutex_lock(&lock);
    const seen *s = seen_at(index);
    double r = s ? s->p->lng : 0;
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_visiblePoiName(JNIEnv *e, jobject o, jobject windowHandle, jint index) {
    (void) o; (void) windowHandle;
    char buf[512] = "";
    pthread_mutex_lock(&lock);
    const seen *s = seen_at(index);
    if (s) snprintf(buf, sizeof buf, "%s", s->p->name);
    pthread_mutex_unlock(&lock);
    return jstr(e, buf);
}

JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_visiblePoiNameElevation(JNIEnv *e, jobject o, jobject windowHandle, jint index) {
    (void) o; (void) windowHandle;
    char buf[600] = "", ele[32];
    pthread_mutex_lock(&lock);
    const seen *s = seen_at(index);
    if (s) { format_elevation(e, s->p->elevation, ele, sizeof ele); snprintf(buf, sizeof buf, "%s (%s)", s->p->name, ele); }
    pthread_mutex_unlock(&lock);
    return jstr(e, buf);
}

/* "12.3 km, 245°": distance and direction from the viewpoint. */
JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_visiblePoiDetails(JNIEnv *e, jobject o, jobject windowHandle, jint index) {
    (void) o; (void) windowHandle;
    char buf[128] = "", d[32];
    pthread_mutex_lock(&lock);
    const seen *s = seen_at(index);
    if (s) { format_distance(e, s->dist, d, sizeof d); snprintf(buf, sizeof buf, "%s, %.0f\xC2\xB0", d, s->azimuth); }
    pthread_mutex_unlock(&lock);
    return jstr(e, buf);
}

JNIEXPORT jstring JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_visiblePoiMarkId(JNIEnv *e, jobject o, jobject windowHandle, jint index) {
    (void) o; (void) windowHandle;
    char buf[64] = "";
    pthread_mutex_lock(&lock);
    const seen *s = seen_at(index);
    for (int i = 0; s && i < nmarks; i++)
        if (marks[i].dbid == s->p->dbid) { snprintf(buf, sizeof buf, "%s", marks[i].id); break; }
    pthread_mutex_unlock(&lock);
    return jstr(e, buf);
}

/* Writes the visible peaks for the query, in the sort mode, to path in the format. */
JNIEXPORT void JNICALL Java_org_fennerex_base_jni_JniLivePanoWindow_exportVisiblePoisToFile(JNIEnv *e, jobject o, jobject windowHandle, jstring filePath, jint format, jstring query, jint sortMode) {
    char *path = dup_jstr(e, filePath), *q = dup_jstr(e, query);
    pthread_mutex_lock(&lock);
    int n = compute_visible(e, o, windowHandle, q, sortMode);
    FILE *f = fopen(path, "w");
    if (f) {
        export_begin(f, format, "Visible peaks");
        for (int i = 0; i < n; i++) export_point(f, format, visible[i].p->name, visible[i].p->lat, visible[i].p->lng, visible[i].p->elevation, "", "");
        export_end(f, format);
        fclose(f);
    }
    pthread_mutex_unlock(&lock);
    free(path); free(q);
}
