/*
 * Declares a sink that writes a byte count from an okio Buffer; flush and close declare no checked
 * exceptions.
 */
package unnamed;

import okio.Timeout;

import java.io.Closeable;
import java.io.Flushable;

public interface ByteSink extends Closeable, Flushable {
    void write(okio.Buffer source, long byteCount);

    @Override
    void flush();

    Timeout timeout();

    @Override
    void close();
}
