/*
 * Static helpers that close resources without throwing, copy characters from a Reader to a Writer,
 * and delete files with a deferred fallback.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public abstract class IoUtils {

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignore) {
            }
        }
    }

    // Returns -1 when the number of copied chars does not fit in an int.
    public static int copy(Reader reader, Writer writer) throws IOException {
        // Reads 4096-char chunks until read returns -1; the total is a long so it cannot wrap, and
        // neither stream is flushed or closed here.
        char[] buffer = new char[4096];
        long total = 0L;
        while (true) {
            int count = reader.read(buffer);
            if (-1 == count) {
                break;
            }
            writer.write(buffer, 0, count);
            total += count;
        }
        return (total > Integer.MAX_VALUE) ? -1 : (int) total;
    }

    public static void deleteFile(File file, Logger2 logger) {
        try {
            if (!file.delete()) {
                // When immediate deletion fails, the file is queued for removal at JVM exit.
                file.deleteOnExit();
            }
        } catch (Exception e) {
            logger.d("Failed to delete file", e);
        }
    }

}
