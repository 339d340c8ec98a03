/*
 * Callback that takes an input stream from an image resource source at a position, plus finish.
 */
package unnamed;

import java.io.InputStream;

public interface StreamSink {
    boolean writeStream(ImageResourceSource source, long position, InputStream inCurrent, Long k);

    void finish();
}
