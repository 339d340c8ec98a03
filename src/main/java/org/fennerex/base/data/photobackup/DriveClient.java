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

import unnamed.e51;
import unnamed.f51;
import unnamed.fj0;
import unnamed.jr1;
import unnamed.k01;
import unnamed.kr1;
import unnamed.py0;
import unnamed.qe;
import unnamed.sq1;
import unnamed.tq1;

/**
 * Drive REST client for the appDataFolder, with connect, read and write
 * timeouts. Every request is authorized with a token from
 * {@link TokenProvider} and retried once with a fresh token after a 401.
 */
public final class DriveClient {
    private static final String FILES = "https://www.googleapis.com/drive/v3/files";
    private static final String UPLOAD = "https://www.googleapis.com/upload/drive/v3/files";
    private static final String CHANGES = "https://www.googleapis.com/drive/v3/changes";

    /** Supplies (and on 401 invalidates) the access token. */
    public interface TokenProvider {
        String getToken();

        /** Called on a 401; the next getToken() must mint fresh. */
        void invalidateToken(String staleToken);
    }

    /** A non-2xx Drive response with its status code and error reason. */
    public static final class DriveApiException extends IOException {
        public final int statusCode;
        /**
         * Empty, never null, when the body has no errors[0].reason. In that case isQuotaExceeded
         * is false.
         */
        public final String reason;

        public DriveApiException(int statusCode, String reason, String message) {
            super("Drive " + statusCode + " " + reason + ": " + message);
            this.statusCode = statusCode;
            this.reason = reason;
        }

        public boolean isNotFound() {
            return statusCode == 404;
        }

        public boolean isQuotaExceeded() {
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

        public DriveFile(JSONObject o) {
            id = o.optString("id");
            name = o.optString("name");
            // Null, not "", when Drive omits the field.
            md5Checksum = o.optString("md5Checksum", null);
            size = o.optLong("size", 0);
            createdTime = parseTime(o.optString("createdTime", ""));
            JSONObject props = o.optJSONObject("appProperties");
            long dt = 0;
            if (props != null) {
                try {
                    // A non-numeric value falls to 0 here, and a negative one is clamped to 0
                    // below; for example "abc" and "-5" both give deletedAt 0.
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
            // SimpleDateFormat instances are not thread-safe, so each call creates its own instead
            // of sharing one.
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
         * Stays null when the pages run out without delivering a newStartPageToken.
         */
        public String newStartPageToken;
        public boolean hasChanges;
    }

    public static final class UserInfo {
        public String permissionId;
        public String email;
    }

    public final TokenProvider tokens;
    public final e51 http;

    public DriveClient(TokenProvider tokens) {
        this.tokens = tokens;
        this.http = f51.b()
                .b(30, TimeUnit.SECONDS)
                .K(60, TimeUnit.SECONDS)
                .N(120, TimeUnit.SECONDS)
                .a();
    }

    /** The account's email address and permissionId. */
    public UserInfo fetchUser() throws IOException, JSONException {
        fj0 url = fj0.k("https://www.googleapis.com/drive/v3/about")
                .i()
                .a("fields", "user(emailAddress,permissionId)")
                .b();
        JSONObject response = executeJson(new sq1.a()
                .w(url)
                .g());
        UserInfo info = new UserInfo();
        JSONObject user = response.optJSONObject("user");
        // When the user object is missing, both fields stay null.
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
        // A null pageToken makes no request and returns a page with a null cursor and hasChanges
        // false.
        while (next != null) {
            fj0 url = fj0.k(CHANGES)
                    .i()
                    .a("pageToken", next)
                    .a("spaces", "appDataFolder")
                    .a("pageSize", "1000")
                    .a("fields", "nextPageToken,newStartPageToken,changes(fileId)")
                    .b();
            JSONObject response = executeJson(new sq1.a()
                    .w(url)
                    .g());
            JSONArray changes = response.optJSONArray("changes");
            if (changes != null && changes.length() > 0) {
                // Once any page lists a change, hasChanges stays true for the rest of the walk.
                page.hasChanges = true;
            }
            // An empty string counts as absent, here and for nextPageToken below.
            String token = response.optString("newStartPageToken", "");
            if (!token.isEmpty()) {
                page.newStartPageToken = token;
                next = null;
            } else {
                next = response.optString("nextPageToken", "");
                if (next.isEmpty()) {
                    next = null;
                }
            }
        }
        return page;
    }

    /** The current changes start page token, or null if none came back. */
    public String getStartPageToken() throws IOException, JSONException {
        JSONObject response = executeJson(new sq1.a()
                .x(CHANGES + "/startPageToken")
                .g());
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

        // 5 × 1024 × 1024 = 5,242,880 bytes. A file of exactly that size still goes multipart.
        long multipartLimit = 5_242_880;
        if (content.length() <= multipartLimit) {
            fj0 url = fj0.k(UPLOAD)
                    .i()
                    .a("uploadType", "multipart")
                    .a("fields", FILE_FIELDS)
                    .b();
            // The metadata JSON part comes first and the content part second.
            k01 body = new k01.a()
                    .f(py0.f("multipart/related"))
                    .d(tq1.create(metadata.toString(), jsonMediaType))
                    .d(tq1.create(content, py0.f(contentType)))
                    .e();
            return new DriveFile(executeJson(new sq1.a()
                    .w(url)
                    .r(body)));
        }
        fj0 startUrl = fj0.k(UPLOAD)
                .i()
                .a("uploadType", "resumable")
                .a("fields", FILE_FIELDS)
                .b();
        // The session is opened with metadata only. X-Upload-Content-Type declares the media type
        // of the content that goes to the session URI next.
        String session = startUploadSession(new sq1.a()
                .w(startUrl)
                .n("X-Upload-Content-Type", contentType)
                .r(tq1.create(metadata.toString(), jsonMediaType)));
        // The content request goes through execute like any other, so it is also authorized and
        // retried once on a 401.
        return new DriveFile(executeJson(new sq1.a()
                .x(session)
                .s(tq1.create(content, py0.f(contentType)))));
    }

    /** Opens a resumable upload session and returns its Location URI. */
    public final String startUploadSession(sq1.a builder) throws IOException {
        try (jr1 response = execute(builder)) {
            String location = response.C("Location");
            // Without a Location there is no session URI to send the content to.
            if (location == null) {
                throw new IOException("Drive upload session without location");
            }
            return location;
        }
    }

    /** Replaces the content of file {@code id} with a media upload. */
    public DriveFile replaceContent(String id, String contentType, File content)
            throws IOException, JSONException {
        fj0 url = fj0.k(UPLOAD + "/" + id)
                .i()
                .a("uploadType", "media")
                .a("fields", FILE_FIELDS)
                .b();
        return new DriveFile(executeJson(new sq1.a()
                .w(url)
                .q(tq1.create(content, py0.f(contentType)))));
    }

    public static final py0 jsonMediaType = py0.f("application/json; charset=UTF-8");

    /** Metadata-only patch of appProperties.deletedAt (a millisecond
     * string; a value of 0 or less clears it). */
    public DriveFile markDeleted(String id, long deletedAtMs)
            throws IOException, JSONException {
        JSONObject props = new JSONObject();
        // org.json removes a key when it is put with a Java null, so JSONObject.NULL is needed to
        // send an explicit JSON null for deletedAt.
        props.put("deletedAt", deletedAtMs > 0 ? Long.toString(deletedAtMs) : JSONObject.NULL);
        JSONObject body = new JSONObject();
        body.put("appProperties", props);
        // No uploadType and no body content, so only metadata is changed and the file's content
        // stays as it is.
        fj0 url = fj0.k(FILES + "/" + id)
                .i()
                .a("fields", FILE_FIELDS)
                .b();
        return new DriveFile(executeJson(new sq1.a()
                .w(url)
                .q(tq1.create(body.toString(), jsonMediaType))));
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
                         qe[] inFlight)
            throws IOException {
        fj0 url = fj0.k(FILES + "/" + id)
                .i()
                .a("alt", "media")
                .b();
        jr1 response = executeAuthorized(new sq1.a()
                .w(url)
                .g(), inFlight);
        // try-with-resources closes the response even if streaming fails partway.
        try (jr1 r = response) {
            kr1 body = r.c();
            long known = body.j();
            long done = 0;
            // A 64 × 1024 = 65,536-byte copy buffer.
            byte[] buf = new byte[64 * 1024];
            try (InputStream is = body.a();
                 OutputStream out = new FileOutputStream(dest)) {
                int n;
                while ((n = is.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // When the length is unknown (0 or less), no progress is reported. Otherwise,
                    // for example, 131,072 of 524,288 bytes reports 0.25.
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
            // The response is closed at once to release it, since only the status matters.
            execute(new sq1.a()
                    .x(FILES + "/" + id)
                    .d())
                    .close();
        } catch (DriveApiException e) {
            // A 404 is swallowed, so deleting the same id twice succeeds.
            if (!e.isNotFound()) {
                throw e;
            }
        }
    }

    /** All appDataFolder files with their metadata, paginated. */
    public List listFiles() throws IOException, JSONException {
        List files = new ArrayList<>();
        String pageToken = null;
        do {
            fj0.a url = fj0.k(FILES)
                    .i()
                    .a("spaces", "appDataFolder")
                    .a("pageSize", "1000")
                    .a("fields", "nextPageToken," + "files(" + FILE_FIELDS + ")");
            // The first request goes out without a pageToken.
            if (pageToken != null) {
                url.a("pageToken", pageToken);
            }
            JSONObject response = executeJson(new sq1.a()
                    .w(url.b())
                    .g());
            JSONArray arr = response.optJSONArray("files");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    files.add(new DriveFile(arr.getJSONObject(i)));
                }
            }
            // An absent or empty nextPageToken ends the loop.
            pageToken = response.optString("nextPageToken", null);
        } while (pageToken != null && !pageToken.isEmpty());
        return files;
    }

    // ----- transport -----

    /** Builds, authorizes and executes — retrying once with a fresh token
     * on 401 — throwing DriveApiException on any non-2xx. */
    public final jr1 execute(sq1.a request) throws IOException {
        // With a null holder, the running call is not exposed to the caller.
        return executeAuthorized(request, null);
    }

    public final jr1 executeAuthorized(sq1.a request, qe[] inFlight) throws IOException {
        // Limits the token refresh to one attempt. A second 401 is thrown like any other error.
        boolean refreshed = false;
        while (true) {
            String token = tokens.getToken();
            // The header is set again on each pass with the token just fetched, so the retry
            // carries the fresh one.
            qe call = http.x(request
                    .n("Authorization", "Bearer " + token)
                    .b());
            if (inFlight != null) {
                // Reassigned on a retry, so inFlight[0] always holds the call currently running.
                inFlight[0] = call;
            }
            jr1 response = call.e();
            if (response.K()) {
                return response;
            }
            // The error body must be read before close. Swapping these two lines would lose the
            // message and reason.
            DriveApiException error = parseError(response);
            response.close();
            if (error.statusCode == 401 && !refreshed) {
                refreshed = true;
                // The stale token is handed over before getToken is called again, which must then
                // mint a new one.
                tokens.invalidateToken(token);
                continue;
            }
            throw error;
        }
    }

    public static DriveApiException parseError(jr1 response) {
        String reason = "";
        String message = response.M();
        try {
            String body = response.c().v();
            JSONObject error = new JSONObject(body).optJSONObject("error");
            if (error != null) {
                message = error.optString("message", message);
                JSONArray errors = error.optJSONArray("errors");
                if (errors != null && errors.length() > 0) {
                    // Only the first entry's reason is kept.
                    reason = errors.getJSONObject(0).optString("reason", "");
                }
            }
        } catch (IOException | JSONException | RuntimeException ignored) {
            // Keeps the status message when the body isn't a JSON error.
        }
        return new DriveApiException(response.q(), reason, message);
    }

    /** Like execute() for a 2xx response with a JSON body ({} when empty). */
    public final JSONObject executeJson(sq1.a request) throws IOException, JSONException {
        try (jr1 response = execute(request)) {
            String body = response.c().v();
            // new JSONObject("") throws, so an empty 2xx body is mapped to {} instead.
            return body.isEmpty() ? new JSONObject() : new JSONObject(body);
        }
    }
}
