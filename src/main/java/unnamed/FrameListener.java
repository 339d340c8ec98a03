package unnamed;

import java.util.List;

/** Receives callbacks for the frames of incoming streams. */
public interface FrameListener {

    /** Called with the headers of a new stream. */
    boolean onHeaders(int streamId, List requestHeaders);

    /** Called with data for a stream; returning true discards the data. */
    boolean onData(int streamId, od source, int length, boolean inFinished);

    /** Called with the response headers of a stream. */
    boolean onHeadersEnd(int streamId, List responseHeaders, boolean inFinished);

    /** Called when a stream is reset with the given error code. */
    void onReset(int streamId, q50 errorCode);

    /**
     * Companion for no action.
     */
    final class Companion {
        public static final Companion INSTANCE = new Companion();

        /**
         * Listener that accepts and discards everything.
         */
        public static final class NoOpListener implements FrameListener {

            @Override
            public boolean onHeaders(int streamId, List header) {
                // A null list throws; the headers themselves are not read.
                header.getClass();
                return true;
            }

            @Override
            public boolean onHeadersEnd(int streamId, List header, boolean inFinished) {
                header.getClass();
                return true;
            }

            @Override
            public boolean onData(int streamId, od source, int byteCount, boolean inFinished) {
                source.getClass();
                // The bytes are consumed from the source even though they are discarded, so the
                // source ends up past this frame's data.
                source.skip(byteCount);
                return true;
            }

            @Override
            public void onReset(int streamId, q50 errorCode) {
                // Only the null check; a reset needs no further handling in this listener.
                errorCode.getClass();
            }
        }

        private Companion() {}
    }

    public static final FrameListener.Companion NO_OP_COMPANION = Companion.INSTANCE;
    /**
     * The listener has no fields, so this single shared instance can serve every caller.
     */
    public final static FrameListener NO_OP = new Companion.NoOpListener();
}
