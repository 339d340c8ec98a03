/*
 * Fetches each URL over HTTP into its target file, one after another, and returns the same files
 * array. A file counts as complete only after its rename, so a transfer that breaks off leaves a
 * .part file rather than a cut-short target.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Downloads urls[i] into files[i], in order; the first failure throws. Each file is written to a
 * ".part" file first and renamed when complete.
 */
public class DownloadTask implements Callable<File[]> {
    public final String[] urls;
    public final File[] files;

    public DownloadTask(String[] urls, File[] files) {
        this.urls = urls;
        this.files = files;
    }

    @Override
    public File[] call() throws IOException {
        // files must have at least urls.length entries, or indexing throws after the earlier files
        // were already written.
        for (int i = 0; i < urls.length; i++) {
            // For example, tiles/a.bin is streamed into tiles/a.bin.part beside it.
            File part = new File(files[i].getPath() + ".part");
            File parent = files[i].getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[i]).openConnection();
            try {
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(60000);
                int code = connection.getResponseCode();
                // Any status outside 200 to 299, for example 404 or 304, aborts the rest of the
                // batch before the part file is opened, while the files already done stay in
                // place.
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " for " + urls[i]);
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[65536];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            } finally {
                // This runs on success and on failure alike, after the streams have closed.
                connection.disconnect();
            }
            // A failed rename deletes the part file and stops the batch.
            if (!part.renameTo(files[i])) {
                part.delete();
                throw new IOException("cannot write " + files[i]);
            }
        }
        return files;
    }
}
