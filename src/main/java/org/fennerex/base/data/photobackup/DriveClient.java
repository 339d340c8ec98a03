/*
 * Sends Drive v3 REST requests for the appDataFolder over OkHttp and maps the JSON replies into
 * DriveFile, ChangesPage and UserInfo. Each operation builds a Request.Builder and hands it to
 * execute, executeJson or executeAuthorized, which adds a Bearer token from the TokenProvider,
 * retries once after a 401 with a freshly minted token, and turns any other non-2xx reply into a
 * DriveApiException. The endpoint strings are static and shared by every instance, so setBaseUrl
 * redirects requests built afterwards in all clients.
 */
package org.fennerex.base.data.photobackup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Drive REST client for the appDataFolder, with connect, read and write
 * timeouts. Every request is authorized with a token from
 * {@link TokenProvider} and retried once with a fresh token after a 401.
 */
public final class DriveClient {
    /** Drive's REST address; the photo backup setting "photobackup_drive_url" can point elsewhere. */
    public static final String DEFAULT_BASE_URL = "https://www.googleapis.com";
    /**
     * Non-final so setBaseUrl can rewrite all four together; each keeps the same path suffix under
     * whichever base is current.
     */
    private static String FILES = DEFAULT_BASE_URL + "/drive/v3/files";
    private static String UPLOAD = DEFAULT_BASE_URL + "/upload/drive/v3/files";
    private static String CHANGES = DEFAULT_BASE_URL + "/drive/v3/changes";
    private static String ABOUT = DEFAULT_BASE_URL + "/drive/v3/about";

    /** Sets the base address of all Drive requests, e.g. "https://www.googleapis.com". */
    public static void setBaseUrl(String baseUrl) {
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        FILES = base + "/drive/v3/files";
        UPLOAD = base + "/upload/drive/v3/files";
        CHANGES = base + "/drive/v3/changes";
        ABOUT = base + "/drive/v3/about";
    }

    /** Supplies (and on 401 invalidates) the access token. */
    public interface TokenProvider {
        /**
         * Called before every attempt in executeAuthorized, so at most twice per request: once
         * normally and once after a 401.
         */
        String getToken() throws IOException;

        /** Called on a 401; the next getToken() must mint fresh. */
        void invalidateToken(String staleToken);
    }

    /** A non-2xx Drive response with its status code and error reason. */
    public static final class DriveApiException extends IOException {
        /**
         * The HTTP status code, while reason is the first errors[].reason from the JSON error
         * body, or "" when the body carries none.
         */
        public final int statusCode;
        public final String reason;

        public DriveApiException(int statusCode, String reason, String message) {
            super("Drive " + statusCode + " " + reason + ": " + message);
            this.statusCode = statusCode;
            this.reason = reason;
        }

        public boolean isNotFound() {
            return statusCode == 404;
        }

        public boolean isRateLimited() {
            // Either test alone is enough: a 429 counts whatever the reason, and either reason
            // string counts whatever the status code.
            return statusCode == 429 || "rateLimitExceeded".equals(reason)
                    || "userRateLimitExceeded".equals(reason);
        }

        public boolean isQuotaExceeded() {
            // Decided by the reason string only, so a quota error whose body could not be parsed
            // (reason "") is not recognised here.
            return "storageQuotaExceeded".equals(reason) || "quotaExceeded".equals(reason);
        }
    }

    /** A file in the appDataFolder with its metadata. */
    public static final class DriveFile {
        public final String id;
        public final String name;
        public final String md5Checksum;
        public final long size;
        public final long createdTime;
        /** appProperties.deletedAt; 0 if unset or invalid. */
        public final long deletedAt;

        /**
         * Parses leniently: a missing id or name gives "", a missing md5Checksum gives null, and a
         * missing size gives 0.
         */
        public DriveFile(JSONObject o) {
            id = o.optString("id");
            name = o.optString("name");
            md5Checksum = o.optString("md5Checksum", null);
            size = o.optLong("size", 0);
            createdTime = parseTime(o.optString("createdTime", ""));
            JSONObject props = o.optJSONObject("appProperties");
            long dt = 0;
            if (props != null) {
                try {
                    // deletedAt is stored as a string property, so text such as "abc" falls back
                    // to 0, and a negative value like "-5" is raised to 0 by the Math.max below.
                    dt = Long.parseLong(props.optString("deletedAt", "0"));
                } catch (NumberFormatException ignored) {
                    dt = 0;
                }
            }
            deletedAt = Math.max(0, dt);
        }

        public static long parseTime(String iso) {
            // Parses the leading yyyy-MM-ddTHH:mm:ss as UTC; 0 if that fails.
            if (iso.length() < 19) {
                return 0;
            }
            // A new formatter per call avoids sharing a SimpleDateFormat, which is not
            // thread-safe, between threads.
            DateFormat fmt = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                String head = iso.substring(0, 19);
                Date parsed = fmt.parse(head);
                return parsed != null ? parsed.getTime() : 0;
            } catch (ParseException e) {
                return 0;
            }
        }
    }

    /** Result of a changes poll: the new cursor and whether anything
     * changed. */
    public static final class ChangesPage {
        /**
         * Stays null when the pages run out without a newStartPageToken; hasChanges stays false
         * when no page lists any change.
         */
        public String newStartPageToken;
        public boolean hasChanges;
    }

    public static final class UserInfo {
        public String permissionId;
        public String email;
    }

    public final TokenProvider tokens;
    public final OkHttpClient http;

    public DriveClient(TokenProvider tokens) {
        this.tokens = tokens;
        this.http = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
    }

    /** The account's email address and permissionId. */
    public UserInfo fetchUser() throws IOException, JSONException {
        // The fields mask asks only for the two user fields; when "user" is absent, both fields of
        // the returned UserInfo stay null.
        HttpUrl url = HttpUrl.get(ABOUT)
                .newBuilder()
                .addQueryParameter("fields", "user(emailAddress,permissionId)")
                .build();
        JSONObject response = executeJson(new Request.Builder()
                .url(url)
                .get());
        UserInfo info = new UserInfo();
        JSONObject user = response.optJSONObject("user");
        if (user != null) {
            info.email = user.optString("emailAddress", null);
            info.permissionId = user.optString("permissionId", null);
        }
        return info;
    }

    /**
     * appDataFolder changes since {@code pageToken}: walks the pages until
     * one delivers a newStartPageToken, noting whether any change was
     * listed.
     */
    public ChangesPage listChanges(String pageToken) throws IOException, JSONException {
        ChangesPage page = new ChangesPage();
        String next = pageToken;
        // A null pageToken returns an empty page without any request. Example: page one lists 0
        // changes plus a nextPageToken, page two lists 3 changes plus a newStartPageToken; the
        // result has hasChanges true and the cursor from page two.
        while (next != null) {
            HttpUrl url = HttpUrl.get(CHANGES)
                    .newBuilder()
                    .addQueryParameter("pageToken", next)
                    .addQueryParameter("spaces", "appDataFolder")
                    .addQueryParameter("pageSize", "1000")
                    .addQueryParameter("fields", "nextPageToken,newStartPageToken,changes(fileId)")
                    .build();
            JSONObject response = executeJson(new Request.Builder()
                    .url(url)
                    .get());
            JSONArray changes = response.optJSONArray("changes");
            if (changes != null && changes.length() > 0) {
                // Once set, hasChanges is never reset, so one non-empty page anywhere in the walk
                // is enough.
                page.hasChanges = true;
            }
            // The "" default treats an absent token and an empty one alike, so either falls
            // through to the nextPageToken check.
            String token = response.optString("newStartPageToken", "");
            if (!token.isEmpty()) {
                page.newStartPageToken = token;
                next = null;
            } else {
                next = response.optString("nextPageToken", "");
                if (next.isEmpty()) {
                    // Ends the walk without a new cursor, leaving newStartPageToken null.
                    next = null;
                }
            }
        }
        return page;
    }

    /** The current changes start page token, or null if none came back. */
    public String getStartPageToken() throws IOException, JSONException {
        JSONObject response = executeJson(new Request.Builder()
                .url(CHANGES + "/startPageToken")
                .get());
        // Both an absent and an empty startPageToken map to null.
        String token = response.optString("startPageToken", "");
        return token.isEmpty() ? null : token;
    }

    /** Metadata fields requested for every file. */
    private static final String FILE_FIELDS =
            "id,name,md5Checksum,size,createdTime,appProperties";

    /** Uploads {@code content} as a new appDataFolder file: a multipart
     * upload up to 5 MiB, a resumable session above that. */
    public DriveFile upload(String driveName, String contentType, File content)
            throws IOException, JSONException {
        JSONObject metadata = new JSONObject();
        metadata.put("name", driveName);
        metadata.put("parents", new JSONArray().put("appDataFolder"));

        // 5 × 1024 × 1024 bytes; a file of exactly this size still goes multipart.
        long multipartLimit = 5_242_880;
        if (content.length() <= multipartLimit) {
            HttpUrl url = HttpUrl.get(UPLOAD)
                    .newBuilder()
                    .addQueryParameter("uploadType", "multipart")
                    .addQueryParameter("fields", FILE_FIELDS)
                    .build();
            // The metadata JSON must be the first part and the file bytes the second, the order
            // Drive's multipart upload expects.
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MediaType.get("multipart/related"))
                    .addPart(RequestBody.create(metadata.toString(), jsonMediaType))
                    .addPart(RequestBody.create(content, MediaType.get(contentType)))
                    .build();
            return new DriveFile(executeJson(new Request.Builder()
                    .url(url)
                    .post(body)));
        }
        HttpUrl startUrl = HttpUrl.get(UPLOAD)
                .newBuilder()
                .addQueryParameter("uploadType", "resumable")
                .addQueryParameter("fields", FILE_FIELDS)
                .build();
        // Resumable path in two steps: a POST of the metadata, announcing the content type,
        // returns the session URI, then a single PUT sends the whole file to that URI and returns
        // its metadata.
        String session = startUploadSession(new Request.Builder()
                .url(startUrl)
                .header("X-Upload-Content-Type", contentType)
                .post(RequestBody.create(metadata.toString(), jsonMediaType)));
        return new DriveFile(executeJson(new Request.Builder()
                .url(session)
                .put(RequestBody.create(content, MediaType.get(contentType)))));
    }

    /** Opens a resumable upload session and returns its Location URI. */
    public final String startUploadSession(Request.Builder builder) throws IOException {
        // Only the Location header is needed, so the response is closed as soon as it has been
        // read.
        try (Response response = execute(builder)) {
            String location = response.header("Location");
            if (location == null) {
                throw new IOException("Drive upload session without location");
            }
            return location;
        }
    }

    /** Replaces the content of file {@code id} with a media upload. */
    public DriveFile replaceContent(String id, String contentType, File content)
            throws IOException, JSONException {
        // A media upload sends only the bytes, so the file keeps its id, name and appProperties;
        // only the content and its checksum and size change.
        HttpUrl url = HttpUrl.get(UPLOAD + "/" + id)
                .newBuilder()
                .addQueryParameter("uploadType", "media")
                .addQueryParameter("fields", FILE_FIELDS)
                .build();
        return new DriveFile(executeJson(new Request.Builder()
                .url(url)
                .patch(RequestBody.create(content, MediaType.get(contentType)))));
    }

    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=UTF-8");

    /** Metadata-only patch of appProperties.deletedAt (a millisecond
     * string; a value of 0 or less clears it). */
    public DriveFile markDeleted(String id, long deletedAtMs)
            throws IOException, JSONException {
        JSONObject props = new JSONObject();
        // A deletedAtMs of 0 or less sends JSON null rather than the string "0".
        props.put("deletedAt", deletedAtMs > 0 ? Long.toString(deletedAtMs) : JSONObject.NULL);
        JSONObject body = new JSONObject();
        body.put("appProperties", props);
        HttpUrl url = HttpUrl.get(FILES + "/" + id)
                .newBuilder()
                .addQueryParameter("fields", FILE_FIELDS)
                .build();
        return new DriveFile(executeJson(new Request.Builder()
                .url(url)
                .patch(RequestBody.create(body.toString(), jsonMediaType))));
    }

    public interface ProgressListener {
        void onProgress(double fraction);
    }

    /**
     * Streams the file's content to {@code dest}, reporting the fraction of
     * the response's content length received so far. {@code inFlight[0]}
     * receives the running call.
     */
    public void download(String id, File dest, ProgressListener onProgress,
                         Call[] inFlight)
            throws IOException {
        HttpUrl url = HttpUrl.get(FILES + "/" + id)
                .newBuilder()
                .addQueryParameter("alt", "media")
                .build();
        // inFlight[0] is set before each attempt starts, so another thread can cancel the running
        // call; after a 401 retry it holds the second call.
        Response response = executeAuthorized(new Request.Builder()
                .url(url)
                .get(), inFlight);
        // The response is closed on every path, including when dest cannot be opened or the stream
        // fails partway.
        try (Response r = response) {
            ResponseBody body = r.body();
            // contentLength is -1 when the server sends no length, and then no progress is
            // reported. Example: 32768 of 131072 bytes received gives 0.25.
            long known = body.contentLength();
            long done = 0;
            byte[] buf = new byte[64 * 1024];
            try (InputStream is = body.byteStream();
                 OutputStream out = new FileOutputStream(dest)) {
                int n;
                while ((n = is.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (onProgress != null && known > 0) {
                        onProgress.onProgress((double) done / known);
                    }
                }
            }
        }
    }

    /** Permanent delete; a 404 (already gone) counts as success. */
    public void deleteFile(String id) throws IOException {
        try {
            // The successful response has no useful body, so it is closed at once; a 404 arrives
            // here as a DriveApiException and is caught below.
            execute(new Request.Builder()
                    .url(FILES + "/" + id)
                    .delete())
                    .close();
        } catch (DriveApiException e) {
            if (!e.isNotFound()) {
                throw e;
            }
        }
    }

    /** All appDataFolder files with their metadata, paginated. */
    public List<DriveFile> listFiles() throws IOException, JSONException {
        List<DriveFile> files = new ArrayList<>();
        // The first request goes out without a pageToken; later ones carry the token from the
        // previous page.
        String pageToken = null;
        do {
            HttpUrl.Builder url = HttpUrl.get(FILES)
                    .newBuilder()
                    .addQueryParameter("spaces", "appDataFolder")
                    .addQueryParameter("pageSize", "1000")
                    .addQueryParameter("fields", "nextPageToken," + "files(" + FILE_FIELDS + ")");
            if (pageToken != null) {
                url.addQueryParameter("pageToken", pageToken);
            }
            JSONObject response = executeJson(new Request.Builder()
                    .url(url.build())
                    .get());
            JSONArray arr = response.optJSONArray("files");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    files.add(new DriveFile(arr.getJSONObject(i)));
                }
            }
            // optString with a null default yields null when the key is absent; the loop condition
            // also stops on an empty token.
            pageToken = response.optString("nextPageToken", null);
        } while (pageToken != null && !pageToken.isEmpty());
        return files;
    }

    // ----- transport -----

    /** Builds, authorizes and executes — retrying once with a fresh token
     * on 401 — throwing DriveApiException on any non-2xx. */
    public final Response execute(Request.Builder request) throws IOException {
        return executeAuthorized(request, null);
    }

    /**
     * header() replaces any earlier Authorization value on the reused builder, so the retry
     * carries only the new token. The caller owns the returned response and must close it; error
     * responses are closed here.
     */
    public final Response executeAuthorized(Request.Builder request, Call[] inFlight) throws IOException {
        boolean refreshed = false;
        while (true) {
            String token = tokens.getToken();
            Call call = http.newCall(request
                    .header("Authorization", "Bearer " + token)
                    .build());
            if (inFlight != null) {
                inFlight[0] = call;
            }
            Response response = call.execute();
            if (response.isSuccessful()) {
                return response;
            }
            // The error body is read before the response is closed, since it cannot be read
            // afterwards.
            DriveApiException error = parseError(response);
            response.close();
            // Only the first 401 triggers invalidateToken and a retry; a second 401, or any other
            // status, is thrown.
            if (error.statusCode == 401 && !refreshed) {
                refreshed = true;
                tokens.invalidateToken(token);
                continue;
            }
            throw error;
        }
    }

    /**
     * Reads the body in full. Example: {"error":{"message":"m","errors":[{"reason":"notFound"}]}}
     * gives message "m" and reason "notFound"; a body that is not JSON keeps the HTTP status
     * message and reason "".
     */
    public static DriveApiException parseError(Response response) {
        String reason = "";
        String message = response.message();
        try {
            String body = response.body().string();
            JSONObject error = new JSONObject(body).optJSONObject("error");
            if (error != null) {
                message = error.optString("message", message);
                JSONArray errors = error.optJSONArray("errors");
                if (errors != null && errors.length() > 0) {
                    reason = errors.getJSONObject(0).optString("reason", "");
                }
            }
        } catch (IOException | JSONException | RuntimeException ignored) {
            // Keeps the status message when the body isn't a JSON error.
        }
        return new DriveApiException(response.code(), reason, message);
    }

    /** Like execute() for a 2xx response with a JSON body ({} when empty). */
    public final JSONObject executeJson(Request.Builder request) throws IOException, JSONException {
        try (Response response = execute(request)) {
            String body = response.body().string();
            // An empty body, as in a 204 reply, becomes {} so callers can still call opt methods
            // on it.
            return body.isEmpty() ? new JSONObject() : new JSONObject(body);
        }
    }
}
