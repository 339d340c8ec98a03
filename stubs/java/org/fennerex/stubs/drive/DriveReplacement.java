/*
 * Stand-in for Google Drive's REST API (www.googleapis.com), which can't be reached here: a small
 * working replacement on loopback for the calls of the photo backup (DriveClient). It really
 * stores, lists, returns, patches and deletes files (content and metadata as files in a folder),
 * keeps a change log for the changes feed, and answers errors as Drive does ({"error": {"code",
 * "message", "errors": [{"reason"}]}}). The app is pointed at it by the setting
 * "photobackup_drive_url" (PhotoBackupManager.getPrefs) = getBaseUrl().
 *
 * Endpoints: GET /drive/v3/about; GET /drive/v3/changes/startPageToken; GET /drive/v3/changes;
 * GET /drive/v3/files (list, paged); GET /drive/v3/files/{id}[?alt=media]; PATCH /drive/v3/files/{id}
 * (appProperties); DELETE /drive/v3/files/{id}; POST /upload/drive/v3/files?uploadType=multipart|resumable;
 * PUT on a resumable session; PATCH /upload/drive/v3/files/{id}?uploadType=media.
 * Every request needs "Authorization: Bearer <token>" (else 401). failUploads(status, reason, n) makes
 * the next n upload requests fail (also POST /__control/fail?status=&reason=&count=).
 *
 * Run alone: java -cp <classes + android-all (org.json)> org.fennerex.stubs.drive.DriveReplacement PORT DIR
 */
package org.fennerex.stubs.drive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Serves a loopback imitation of the Drive v3 calls used by the photo backup, keeping metadata and
 * content as files in dir and the change log in memory, with each request handled under this
 * object's lock; it differs from Drive where the comments below say so.
 */
public final class DriveReplacement {
    public final HttpServer server;
    public final File dir;
    /** File metadata by id, in creation order; content in dir/<id>.bin, metadata in dir/<id>.json. */
    public final Map<String, JSONObject> files = new LinkedHashMap<>();
    /** Change log: the file id of each change; a page token is an index into it. */
    public final List<String> changes = new ArrayList<>();
    /** Open resumable uploads: session id to the file metadata. */
    public final Map<String, JSONObject> sessions = new HashMap<>();
    public final List<String> requests = new ArrayList<>();
    public String accountEmail = "standin.user@example.com";
    public String permissionId = "standinpermission01";
    public int failStatus;
    public String failReason = "";
    public int failCount;

    public static DriveReplacement start(int port, File dir) throws IOException {
        return new DriveReplacement(port, dir);
    }

    private DriveReplacement(int port, File dir) throws IOException {
        this.dir = dir;
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The next count upload requests fail with status and Drive error reason. */
    public synchronized void failUploads(int status, String reason, int count) {
        failStatus = status;
        failReason = reason;
        failCount = count;
    }

    public synchronized List<String> fileNames() {
        List<String> names = new ArrayList<>();
        for (JSONObject f : files.values()) {
            names.add(f.optString("name"));
        }
        return names;
    }

    public synchronized byte[] content(String name) throws IOException {
        for (JSONObject f : files.values()) {
            if (f.optString("name").equals(name)) {
                return Files.readAllBytes(new File(dir, f.optString("id") + ".bin").toPath());
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- storage

    private synchronized void load() throws IOException {
        File[] metas = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (metas == null) {
            return;
        }
        java.util.Arrays.sort(metas, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File meta : metas) {
            try {
                JSONObject f = new JSONObject(new String(Files.readAllBytes(meta.toPath()), StandardCharsets.UTF_8));
                files.put(f.getString("id"), f);
            } catch (JSONException e) {
                // not a metadata file of this store
            }
        }
    }

    private void save(JSONObject f) throws IOException {
        Files.write(new File(dir, f.optString("id") + ".json").toPath(), f.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject create(JSONObject metadata, byte[] content, String mimeType) throws IOException, JSONException {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
        JSONObject f = new JSONObject();
        f.put("kind", "drive#file");
        f.put("id", id);
        f.put("name", metadata.optString("name", "untitled"));
        f.put("mimeType", mimeType != null ? mimeType : metadata.optString("mimeType", "application/octet-stream"));
        // A file sent without parents lands in appDataFolder here, under that alias itself,
        // whereas Drive puts it in the My Drive root and reports folder ids in parents.
        f.put("parents", metadata.optJSONArray("parents") != null ? metadata.getJSONArray("parents") : new JSONArray().put("appDataFolder"));
        f.put("createdTime", iso(System.currentTimeMillis()));
        if (metadata.optJSONObject("appProperties") != null) {
            f.put("appProperties", metadata.getJSONObject("appProperties"));
        }
        writeContent(f, content);
        files.put(id, f);
        save(f);
        changes.add(id);
        return f;
    }

    private void writeContent(JSONObject f, byte[] content) throws IOException, JSONException {
        Files.write(new File(dir, f.getString("id") + ".bin").toPath(), content);
        f.put("size", Long.toString(content.length));
        f.put("md5Checksum", md5(content));
        f.put("modifiedTime", iso(System.currentTimeMillis()));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            String method = x.getRequestMethod();
            Map<String, String> query = query(x.getRequestURI().getRawQuery());
            byte[] body = readAll(x.getRequestBody());
            synchronized (this) {
                requests.add(method + " " + path);
            }
            if (path.equals("/__control/fail")) {
                failUploads(Integer.parseInt(query.getOrDefault("status", "500")), query.getOrDefault("reason", "backendError"),
                        Integer.parseInt(query.getOrDefault("count", "1")));
                send(x, 204, null, null);
                return;
            }
            String auth = x.getRequestHeaders().getFirst("Authorization");
            // Any non-empty bearer token except the literal "Bearer null" is accepted, whereas
            // Drive checks the token and answers 401 for an invalid or expired one.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7 || auth.equals("Bearer null")) {
                error(x, 401, "authError", "Request had invalid authentication credentials.");
                return;
            }
            synchronized (this) {
                // Injected failures hit only /upload/ paths, and /__control/fail needs no token;
                // Drive has neither.
                if (path.startsWith("/upload/") && failCount > 0) {
                    failCount--;
                    error(x, failStatus, failReason, "Stand-in failure for " + method + " " + path);
                    return;
                }
                route(x, method, path, query, body);
            }
        } catch (JSONException | RuntimeException e) {
            error(x, 400, "badRequest", String.valueOf(e));
        } finally {
            x.close();
        }
    }

    private void route(HttpExchange x, String method, String path, Map<String, String> q, byte[] body)
            throws IOException, JSONException {
        String files = "/drive/v3/files";
        String upload = "/upload/drive/v3/files";
        // The fields parameter is ignored, while Drive's about.get answers 400 without it.
        if (path.equals("/drive/v3/about") && method.equals("GET")) {
            JSONObject user = new JSONObject().put("emailAddress", accountEmail).put("permissionId", permissionId)
                    .put("displayName", "Stand-in user");
            json(x, 200, new JSONObject().put("user", user));
        } else if (path.equals("/drive/v3/changes/startPageToken") && method.equals("GET")) {
            json(x, 200, new JSONObject().put("startPageToken", Integer.toString(changes.size())));
        } else if (path.equals("/drive/v3/changes") && method.equals("GET")) {
            int from = parseToken(q.get("pageToken"));
            JSONArray list = new JSONArray();
            // All remaining changes come back in one page with no nextPageToken, and each entry
            // has only kind, fileId and removed. Removed is read from the current store, so every
            // earlier entry of a deleted file also shows true.
            for (int i = from; i < changes.size(); i++) {
                String id = changes.get(i);
                JSONObject change = new JSONObject().put("kind", "drive#change").put("fileId", id)
                        .put("removed", !this.files.containsKey(id));
                list.put(change);
            }
            json(x, 200, new JSONObject().put("changes", list).put("newStartPageToken", Integer.toString(changes.size())));
        } else if (path.equals(files) && method.equals("GET")) {
            int from = parseToken(q.get("pageToken"));
            int size = Math.max(1, Math.min(1000, q.containsKey("pageSize") ? Integer.parseInt(q.get("pageSize")) : 100));
            // Lists every stored file with its full metadata and ignores q, spaces, orderBy and
            // fields. Drive filters by q, lists only the drive space unless spaces names another,
            // and by default returns only a few fields per file.
            List<JSONObject> all = new ArrayList<>(this.files.values());
            JSONArray list = new JSONArray();
            for (int i = from; i < all.size() && i < from + size; i++) {
                list.put(all.get(i));
            }
            JSONObject response = new JSONObject().put("files", list);
            if (from + size < all.size()) {
                response.put("nextPageToken", Integer.toString(from + size));
            }
            json(x, 200, response);
        } else if (path.startsWith(files + "/")) {
            String id = path.substring(files.length() + 1);
            JSONObject f = this.files.get(id);
            if (f == null) {
                error(x, 404, "notFound", "File not found: " + id + ".");
            } else if (method.equals("GET") && "media".equals(q.get("alt"))) {
                send(x, 200, f.optString("mimeType"), Files.readAllBytes(new File(dir, id + ".bin").toPath()));
            } else if (method.equals("GET")) {
                // Returns the full metadata whatever fields asks for, while Drive by default
                // returns only kind, id, name and mimeType.
                json(x, 200, f);
            } else if (method.equals("PATCH")) {
                JSONObject patch = new JSONObject(new String(body, StandardCharsets.UTF_8));
                JSONObject props = patch.optJSONObject("appProperties");
                if (props != null) {
                    JSONObject merged = f.optJSONObject("appProperties") != null ? f.getJSONObject("appProperties") : new JSONObject();
                    for (Iterator<String> it = props.keys(); it.hasNext(); ) {
                        String key = it.next();
                        if (props.isNull(key)) {
                            merged.remove(key);
                        } else {
                            merged.put(key, props.get(key).toString());
                        }
                    }
                    f.put("appProperties", merged);
                }
                if (patch.has("name")) {
                    f.put("name", patch.getString("name"));
                }
                save(f);
                changes.add(id);
                json(x, 200, f);
            } else if (method.equals("DELETE")) {
                this.files.remove(id);
                new File(dir, id + ".bin").delete();
                new File(dir, id + ".json").delete();
                changes.add(id);
                send(x, 204, null, null);
            } else {
                error(x, 405, "methodNotAllowed", method);
            }
        } else if (path.equals(upload) && method.equals("POST") && "multipart".equals(q.get("uploadType"))) {
            String type = x.getRequestHeaders().getFirst("Content-Type");
            List<byte[][]> parts = multipart(type, body);
            if (parts.size() < 2) {
                error(x, 400, "badMultipart", "Expected metadata and media parts.");
                return;
            }
            JSONObject metadata = new JSONObject(new String(parts.get(0)[1], StandardCharsets.UTF_8));
            String mime = partType(parts.get(1)[0]);
            json(x, 200, create(metadata, parts.get(1)[1], mime));
        } else if (path.equals(upload) && method.equals("POST") && "resumable".equals(q.get("uploadType"))) {
            JSONObject metadata = body.length > 0 ? new JSONObject(new String(body, StandardCharsets.UTF_8)) : new JSONObject();
            String mime = x.getRequestHeaders().getFirst("X-Upload-Content-Type");
            if (mime != null) {
                metadata.put("mimeType", mime);
            }
            String session = UUID.randomUUID().toString().replace("-", "");
            sessions.put(session, metadata);
            x.getResponseHeaders().add("Location", getBaseUrl() + upload + "?uploadType=resumable&upload_id=" + session);
            send(x, 200, null, null);
        } else if (path.equals(upload) && method.equals("PUT") && q.containsKey("upload_id")) {
            JSONObject metadata = sessions.remove(q.get("upload_id"));
            if (metadata == null) {
                error(x, 404, "notFound", "Upload session not found.");
                return;
            }
            json(x, 200, create(metadata, body, metadata.optString("mimeType", null)));
        } else if (path.startsWith(upload + "/") && method.equals("PATCH")) {
            String id = path.substring(upload.length() + 1);
            JSONObject f = this.files.get(id);
            if (f == null) {
                error(x, 404, "notFound", "File not found: " + id + ".");
                return;
            }
            writeContent(f, body);
            save(f);
            changes.add(id);
            json(x, 200, f);
        } else {
            error(x, 404, "notFound", "No such endpoint: " + method + " " + path);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static int parseToken(String token) {
        try {
            // A page token here is a decimal index; an unparsable or negative one quietly restarts
            // at 0, whereas Drive rejects an invalid token.
            return token == null ? 0 : Math.max(0, Integer.parseInt(token));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String partType(byte[] headers) {
        for (String line : new String(headers, StandardCharsets.UTF_8).split("\r\n")) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                return line.substring(13).trim();
            }
        }
        return null;
    }

    /** Parts of a multipart body as {headers, content}. */
    private static List<byte[][]> multipart(String contentType, byte[] body) {
        List<byte[][]> parts = new ArrayList<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next delimiter
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (split >= 0 && split < end) {
                byte[] headers = java.util.Arrays.copyOfRange(body, start, split);
                byte[] content = java.util.Arrays.copyOfRange(body, split + 4, Math.max(split + 4, end));
                parts.add(new byte[][]{headers, content});
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, StandardCharsets.UTF_8);
                q.put(key, eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String iso(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    private static void json(HttpExchange x, int status, JSONObject body) throws IOException {
        send(x, status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange x, int status, String reason, String message) throws IOException {
        try {
            JSONObject err = new JSONObject().put("code", status).put("message", message)
                    .put("errors", new JSONArray().put(new JSONObject().put("reason", reason).put("message", message)));
            json(x, status, new JSONObject().put("error", err));
        } catch (JSONException e) {
            send(x, status, null, null);
        }
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            x.getResponseHeaders().set("Content-Type", type);
        }
        if (body == null || status == 204) {
            x.sendResponseHeaders(status, -1);
            return;
        }
        x.sendResponseHeaders(status, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        DriveReplacement drive = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                new File(args.length > 1 ? args[1] : "target/drive-store"));
        System.out.println("Drive replacement on " + drive.getBaseUrl() + ", store " + drive.dir);
    }
}
