/*
 * Fetches the file a DownloadRequest names: start runs download on a new thread and posts the
 * result to the main looper for the listener, while download can also be called directly from a
 * worker thread. The bytes go to a ".part" file in the download directory while an MD5 is computed
 * on the fly, are checked against the request's checksum and only then replace the target file.
 */
package org.fennerex.base.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.fennerex.base.common.MD5;
import org.fennerex.base.data.area.DownloadRequest;

/**
 * Downloads one file at a time on a worker thread: into the download directory first, then moved
 * into the request's target directory. The listener hears the result on the main thread.
 */
public class DownloadManager {

    public interface Listener {
        void onDownloadFinished(DownloadRequest request, boolean succeeded);
    }

    private final Context context;
    private final Listener listener;
    private final File downloadDir;
    /**
     * Bound to the main looper, so the listener runs on the UI thread whichever thread called
     * start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadManager(Context context, Listener listener, File downloadDir) {
        this.context = context;
        this.listener = listener;
        this.downloadDir = downloadDir;
    }

    public void start(final DownloadRequest request) {
        // Every call to start gets its own thread, so two calls download side by side.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(request, downloadDir);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onDownloadFinished(request, ok);
                    }
                });
            }
        }, "area-download");
        t.start();
    }

    /** Downloads the request's file now; true when it is in place. */
    public static boolean download(DownloadRequest request, File downloadDir) {
        // Partial data never sits under the target name; the target only changes through the
        // rename below.
        File tmp = new File(downloadDir, request.getFileName() + ".part");
        try {
            downloadDir.mkdirs();
            MD5 md5 = new MD5();
            try (InputStream in = new URL(request.url).openStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    // Hashes exactly the bytes written, so the checksum describes the file on
                    // disk.
                    md5.digest.update(buf, 0, n);
                }
            }
            // A null or empty checksum skips the check; hexDigest is lower-case and the comparison
            // ignores case, so an upper-case checksum also matches.
            if (request.checksum != null && request.checksum.length() > 0 && !request.checksum.equalsIgnoreCase(md5.hexDigest())) {
                Log.w("fennerex", "Checksum mismatch: " + request.url);
                tmp.delete();
                return false;
            }
            request.targetDir.mkdirs();
            File target = new File(request.targetDir, request.getFileName());
            // Removes any earlier copy, so the rename does not have to overwrite an existing file.
            target.delete();
            // When the rename fails the method returns false and the ".part" file is left where it
            // is.
            if (!tmp.renameTo(target))
                return false;
            return true;
        } catch (IOException e) {
            // Any I/O failure, including a bad URL or an unreachable server, deletes the partial
            // file and reports false.
            Log.w("fennerex", "Download failed: " + request.url, e);
            tmp.delete();
            return false;
        }
    }
}
