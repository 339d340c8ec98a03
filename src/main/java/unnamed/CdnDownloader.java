/*
 * Downloads files over HTTP for either a NativeWindowController or a JniMain, in two phases. First
 * it resolves a base URL by probing candidate CDN hosts one at a time until one reports a ready
 * status. The result is cached in cdnUrl and cleared after any transport failure, so the next
 * download probes again. Then it pumps download tasks: a pool of idle clients caps how many
 * requests run at once, and each completion hands its bytes over on the UI thread, returns its
 * client to the pool and pulls further tasks.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.fennerex.base.jni.JniLivePanoWindow;
import org.fennerex.base.jni.JniMain;

public class CdnDownloader {

    /**
     * Handed to the controller's mode-taking calls and unused on the JniMain path; the no-argument
     * constructor sets Offline.
     */
    public final DownloadMode mode;

    /**
     * Candidate hosts in probe order; loaded from the controller or JniMain only while null or
     * empty, so later downloads reuse the same list.
     */
    public String[] cdnHosts = null;
    /**
     * Resolved base URL, or null when it must be probed again; written from network callback and
     * UI threads, set by a successful probe and reset by any transfer's transport failure.
     */
    public volatile String cdnUrl = null;
    /**
     * Stays null until the first probe; read it through getHttpClient, which builds it with a 10
     * second call timeout.
     */
    public OkHttpClient httpClient = null;

    /**
     * Pool of idle transfer clients whose size is the number of requests allowed in flight; a
     * client leaves when a request is issued on it and comes back on the UI thread when that
     * request ends.
     */
    public List pendingClients = Collections.synchronizedList(new ArrayList());


    /**
     * Told about a transport-level IOException in a transfer, after the task has been reported
     * failed.
     */
    public interface FailureListener {
        void onError(IOException exception, String message);
    }

    public interface CdnListener {

        /**
         * NoConnection means offline or the status request failed; JsonNotReady means the host
         * answered with a non-success code, bad JSON or a status other than ready; None only seeds
         * a probe chain.
         */
        enum ProbeError {
            None, NoConnection, JsonNotReady
        }

        void onReady(String cdnUrl);
        void onFailure(ProbeError error);
    }

    public CdnDownloader() {
        this(DownloadMode.Offline);
    }

    public CdnDownloader(DownloadMode mode) {
        this.mode = mode;
    }

    /**
     * Posts to the UI thread a cancel of this mode's downloads, only if the controller still has a
     * window; does nothing without an activity.
     */
    public void startLoading(final MainActivity mainActivity, final NativeWindowController controller) {
        if (mainActivity != null) {
            mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (controller.hasWindow()) {
                        controller.cancelDownloads(mode);
                    }
                }
            });
        }
    }

    /**
     * Posts a cancel of JniMain's download tasks to the UI thread; does nothing without an
     * activity.
     */
    public void stopLoading(final MainActivity mainActivity, final JniMain main) {
        if (mainActivity != null) {
            mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    main.cancelDownloadTasks();
                }
            });
        }
    }

    public final OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .callTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    /**
     * Resets the pool to four fresh clients, dropping any idle ones, which sets the cap on
     * concurrent transfers for the next pump.
     */
    public final void refillClients() {
        pendingClients.clear();
        final int CONCURRENT_TASK_COUNT = 4;
        for (int i = 0; i < CONCURRENT_TASK_COUNT; i += 1) {
            pendingClients.add(new OkHttpClient.Builder().build());
        }
    }

    /**
     * Asks one host whether it is ready: host h is queried at h/status.json and counts as ready
     * only if cdn.status equals ready in any letter case; offline, the listener is called on the
     * caller's thread.
     */
    public final void checkCdnStatus(final Context context, final String hostUrl, final CdnListener listener) {
        if (SessionManager.isOnline(context)) {
            
            String requestUrl = hostUrl + "/status.json";
            Request request = new Request.Builder()
                    .url(requestUrl)
                    .tag("peakfindercdn")
                    .build();

            Call call = getHttpClient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call httpCall, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        try {
                            JSONObject root = new JSONObject(json);
                            // A missing cdn object or status field throws JSONException, which
                            // lands in the same not-ready path as malformed JSON.
                            if (root.getJSONObject("cdn").getString("status").equalsIgnoreCase("ready")) {
                                listener.onReady(hostUrl);
                                return;
                            }
                        } catch (JSONException ex) {
                            // invalid json so fall through
                        }
                    }
                    // Non-success codes, parse errors and a status other than ready all end here,
                    // so they are reported as JsonNotReady rather than NoConnection.
                    response.close();
                    listener.onFailure(CdnListener.ProbeError.JsonNotReady);
                }

                @Override
                public void onFailure(Call httpCall, IOException e) {
                    listener.onFailure(CdnListener.ProbeError.NoConnection);
                }
            });
        } else {
            listener.onFailure(CdnListener.ProbeError.NoConnection);
        }

    }

    
    /**
     * Tries hosts from index onward, each probe starting only after the previous one failed; the
     * first ready host wins and later hosts are never contacted. If all fail, the last attempt's
     * error is reported: A unreachable then B not ready gives JsonNotReady. If index is already
     * past the end, the passed error is reported unchanged.
     */
    public final void probeCdn(final Context context, final String[] hosts, final int index, final CdnListener.ProbeError error, final CdnListener listener) {
        if (index < hosts.length) {
            checkCdnStatus(context, hosts[index], new CdnListener() {
                @Override
                public void onReady(String cdnUrl) {
                    listener.onReady(cdnUrl);
                }

                @Override
                public void onFailure(CdnListener.ProbeError error) {
                    // This error parameter shadows the outer one, so the newest failure is carried
                    // forward to the next host.
                    probeCdn(context, hosts, index + 1, error, listener);
                }
            });
        } else {
            listener.onFailure(error);
        }
    }

    /**
     * Probes every configured host from the first, timing the whole chain and logging the outcome
     * before forwarding it; with no hosts it fails at once with NoConnection, so None never
     * reaches the listener from here.
     */
    public final void resolveCdn(final Context context, final CdnListener listener) {
        if (cdnHosts == null || cdnHosts.length == 0) {
            listener.onFailure(CdnListener.ProbeError.NoConnection);
            return;
        }

        final Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        probeCdn(context, cdnHosts, 0, CdnListener.ProbeError.None, new CdnListener() {
            @Override
            public void onReady(String cdnUrl) {
                stopwatch.stop();
                Log.d("summitview", "cdn: " + cdnUrl + " is ready (in " + stopwatch.elapsedSeconds() + "s)");
                listener.onReady(cdnUrl);
            }

            @Override
            public void onFailure(CdnListener.ProbeError error) {
                Log.e("summitview", error.toString());
                listener.onFailure(error);
            }
        });
    }

    /**
     * Refills the client pool, lets the controller set up this mode's download, loads hosts if
     * needed, then pumps tasks on the UI thread with the cached base URL or one just resolved.
     */
    public void download(final MainActivity mainActivity, final NativeWindowController controller, final FailureListener failure) {
        refillClients();

        if (controller.hasWindow()) {
            controller.initDownload(mode);
        }

        if ((cdnHosts == null) || (cdnHosts.length == 0)) {
            if (controller.hasWindow()) {
                cdnHosts = controller.getCdnHosts(mode);
            }
        }

        // Reading the volatile once keeps the null check and the later use on the same value even
        // if a failure callback clears cdnUrl meanwhile.
        final String url = cdnUrl;
        if (url != null) {
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        fetchRanges(mainActivity, controller, failure, url);
                    }
                });
            }
        } else {    // Ensure that it has setup the download base url
            resolveCdn(mainActivity, new CdnListener() {
                @Override
                public void onReady(final String cdnUrl) {
                    // Cached so later downloads skip probing until a transfer fails.
                    CdnDownloader.this.cdnUrl = cdnUrl;
                    if (mainActivity != null) {
                        mainActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                fetchRanges(mainActivity, controller, failure, cdnUrl);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(final CdnListener.ProbeError error) {
                    if (mainActivity != null) {
                        mainActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (controller.hasWindow()) {
                                    // JsonNotReady means some host answered but none was ready;
                                    // any other error is shown as no internet.
                                    if (error == CdnListener.ProbeError.JsonNotReady) {
                                        controller.reportCdnUnresolved(mode);
                                    } else {
                                        controller.notifyNoInternet(mode);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Same flow as download but driven by JniMain, with no mode or window checks; initDownload is
     * posted before the fetch, so on the cached-URL path it runs first on the UI thread.
     */
    public void downloadMain(final MainActivity mainActivity, final JniMain main, final FailureListener failure) {
        refillClients();

        if ((cdnHosts == null) || (cdnHosts.length == 0)) {
            cdnHosts = main.getCdnHosts();
        }

        if (mainActivity != null) {
            mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    main.initDownload();
                }
            });
        }

        final String url = cdnUrl;
        if (url != null) {
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        fetchFromMain(mainActivity, main, failure, url);
                    }
                });
            }
        } else {    // Ensure that it has setup the download base url
            resolveCdn(mainActivity, new CdnListener() {
                @Override
                public void onReady(final String cdnUrl) {
                    CdnDownloader.this.cdnUrl = cdnUrl;
                    if (mainActivity != null) {
                        mainActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                fetchFromMain(mainActivity, main, failure, cdnUrl);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(final CdnListener.ProbeError error) {
                    if (mainActivity != null) {
                        mainActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (error == CdnListener.ProbeError.JsonNotReady) {
                                    main.onCdnUnresolvable();
                                } else {
                                    main.onNoInternetConnection();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Posts a tile update on the pano to the UI thread; does nothing without an activity.
     */
    public void refreshPano(final MainActivity mainActivity, final JniLivePanoWindow pano) {
        if (mainActivity != null) {
            mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    pano.dataControllerUpdateTiles();
                }
            });
        }
    }

    /**
     * Pumps the controller's task queue: pairs each idle client with the next popped task until
     * clients, tasks or the window run out, issuing one request per pair. Each completion returns
     * its client and calls this method again to refill the freed slot, so with four clients and
     * ten tasks four start now and each finish starts one more.
     */
    public final void fetchRanges(final MainActivity mainActivity, final NativeWindowController controller, final FailureListener failure, final String baseUrl) {
        // Iterating a synchronized list requires holding the list's own lock.
        synchronized (pendingClients) {
            Iterator iter = pendingClients.iterator();
            // hasNext is checked before a task is popped, so no task is taken from the controller
            // without a client to run it.
            while (iter.hasNext() && controller.hasWindow()) {
                final DownloadTaskInfo info = controller.popDownloadTask(mode);
                if (info == null) {
                    break;
                }

                final OkHttpClient client = (OkHttpClient)iter.next();
                iter.remove();

                final String fileUrl = resolveUrl(info.url, baseUrl);
                Request.Builder builder = new Request.Builder().url(fileUrl);
                // The range follows bytes=, so 0-99 asks for the first hundred bytes; an empty
                // range fetches the whole file.
                if (!info.range.isEmpty()) {
                    builder.addHeader("Range", "bytes=" + info.range);
                }
                if (!info.ifRange.isEmpty()) {
                    builder.addHeader("If-Range", info.ifRange);
                }
                builder.addHeader("Content-Type", "application/octet-stream");
                Request request = builder.build();

                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // The body's byte count sizes the direct buffer, and the same
                            // length is passed to the controller.
                            final byte[] bytes = response.body().bytes();
                            final int length = bytes.length;
                            final int code = response.code();
                            // Empty string when the server sends no Last-Modified header.
                            final String lastModified = response.header("Last-Modified", "");
                            final ByteBuffer buffer = ByteBuffer.allocateDirect(length);
                            buffer.put(bytes);

                            // Without an activity the result is dropped and the client is never
                            // added back to the pool.
                            if (mainActivity != null) {
                                mainActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The client is returned before the controller is told, so
                                        // the re-pump just after can reuse it.
                                        pendingClients.add(client);

                                        if (controller.hasWindow()) {
                                            controller.onDownloadSucceeded(info.id, buffer, length, code, lastModified, mode);
                                        }

                                        // Re-pump to start the next task on the slot this response
                                        // freed.
                                        fetchRanges(mainActivity, controller, failure, baseUrl);
                                    }
                                });
                            }
                        } else {
                            final int code = response.code();
                            response.close();

                            // A non-success status is still delivered through onDownloadSucceeded,
                            // as an empty direct buffer with length 0 and the HTTP code, so a 404
                            // arrives as zero bytes, code 404 and no Last-Modified.
                            final ByteBuffer buffer = ByteBuffer.allocateDirect(0);

                            if (mainActivity != null) {
                                mainActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        pendingClients.add(client);

                                        Log.w("summitview", "Response failed " + code + " " + fileUrl + " " + info.range);

                                        if (controller.hasWindow()) {
                                            controller.onDownloadSucceeded(info.id, buffer, 0, code, "", mode);
                                        }

                                        fetchRanges(mainActivity, controller, failure, baseUrl);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call httpCall, final IOException e) {
                        if (mainActivity != null) {
                            mainActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // Transport failure: the client goes back to the pool but no
                                    // new pump starts from here, and clearing cdnUrl makes the
                                    // next download probe hosts again.
                                    pendingClients.add(client);
                                    cdnUrl = null;

                                    if (controller.hasWindow()) {
                                        controller.onDownloadFailed(info.id, e.getLocalizedMessage(), mode);
                                    }

                                    failure.onError(e, e.getMessage());
                                }
                            });
                        }
                    }
                });
            }
        }
    }


    /**
     * Same pump as fetchRanges but taking tasks from JniMain, with no window check in the loop or
     * before the callbacks.
     */
    public final void fetchFromMain(final MainActivity mainActivity, final JniMain main, final FailureListener failure, final String baseUrl) {
        synchronized (pendingClients) {
            Iterator iter = pendingClients.iterator();
            while (iter.hasNext()) {
                final DownloadTaskInfo info = main.getNextDownloadTask();
                if (info == null) {
                    break;
                }

                final OkHttpClient client = (OkHttpClient)iter.next();
                iter.remove();

                // Task URLs are either absolute or relative to the resolved CDN base.
                final String fileUrl = resolveUrl(info.url, baseUrl);
                Request.Builder builder = new Request.Builder().url(fileUrl);
                if (!info.range.isEmpty()) {
                    builder.addHeader("Range", "bytes=" + info.range);
                }
                if (!info.ifRange.isEmpty()) {
                    builder.addHeader("If-Range", info.ifRange);
                }
                builder.addHeader("Content-Type", "application/octet-stream");
                Request request = builder.build();

                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            final byte[] bytes = response.body().bytes();
                            final int length = bytes.length;
                            final int code = response.code();
                            final String lastModified = response.header("Last-Modified", "");
                            final ByteBuffer buffer = ByteBuffer.allocateDirect(length);
                            buffer.put(bytes);

                            if (mainActivity != null) {
                                mainActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        pendingClients.add(client);
                                        main.onDownloadTaskSucceeded(info.id, buffer, length, code, lastModified);
                                        fetchFromMain(mainActivity, main, failure, baseUrl);
                                    }
                                });
                            }
                        } else {
                            final int code = response.code();
                            response.close();

                            final ByteBuffer buffer = ByteBuffer.allocateDirect(0);

                            if (mainActivity != null) {
                                mainActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        pendingClients.add(client);

                                        Log.w("summitview", "Response failed " + code + " " + fileUrl + " " + info.range);

                                        // A non-success status reaches JniMain as a zero-length
                                        // success carrying the HTTP code, as in fetchRanges.
                                        main.onDownloadTaskSucceeded(info.id, buffer, 0, code, "");

                                        fetchFromMain(mainActivity, main, failure, baseUrl);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call httpCall, final IOException e) {
                        if (mainActivity != null) {
                            mainActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    pendingClients.add(client);
                                    // Clearing the cache makes the next downloadMain re-resolve
                                    // the CDN; no new pump starts from this slot.
                                    cdnUrl = null;
                                    main.onDownloadTaskFailed(info.id, e.getLocalizedMessage());
                                    failure.onError(e, e.getMessage());
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Any URL starting with http, https included, is used as-is; others are appended to the base
     * with no separator added, so base B and a.bin give Ba.bin and the slash must come from one of
     * them.
     */
    public final String resolveUrl(String relURL, String baseUrl) {
        if (relURL.startsWith("http")) {
            // Url is absolute
            return relURL;
        }
        return baseUrl + relURL;
    }
}
