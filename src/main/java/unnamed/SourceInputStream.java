/*
 * Adapts a blocking InputStream into a ReadSource that fills a segmented Buffer2. Each read checks
 * the timeout, copies directly into the sink's tail segment, and then advances the segment limit
 * and the sink size.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class SourceInputStream implements ReadSource {
	public final InputStream input;
	public final ReadTimeout timeout;

	public SourceInputStream(InputStream input, ReadTimeout timeout) {
		input.getClass();
		timeout.getClass();
		this.input = input;
		this.timeout = timeout;
	}

	@Override
	public long read(Buffer2 sink, long byteCount) {
		try {
			sink.getClass();
			// A zero count returns before the timeout or the stream is touched.
			if (byteCount == 0L) {
				return 0L;
			} else if (byteCount >= 0L) {
				try {
					this.timeout.throwIfReached();
					BufferSegment tail = sink.writableSegment(1);
					// Caps the copy at the tail's free room: with limit 8000 and byteCount 1000,
					// only 192 bytes are requested.
					int maxToCopy = (int) Math.min(byteCount, 8192 - tail.limit);
					byteCount = this.input.read(tail.data, tail.limit, maxToCopy);
					if (byteCount == -1L) {
						// At end of stream, a tail holding no bytes is unlinked from the sink and
						// returned to the pool.
						if (tail.pos == tail.limit) {
							sink.head = tail.pop();
							BufferSegmentPool.recycle(tail);
						}

						return -1L;
					} else {
						tail.limit += (int) byteCount;
						sink.setSize(sink.size() + byteCount);
						return byteCount;
					}
				} catch (AssertionError e) {
					// Android assertion errors become IOException; other assertion errors pass
					// through unchanged.
					if (ThrowableUtil.isAndroidAssertion(e)) {
						throw new IOException(e);
					} else {
						throw e;
					}
				}
			} else {
				Preconditions.failNegative("byteCount < 0: ", byteCount);
				return 0L;
			}
		} catch (Throwable thrown) {
			// Any Throwable, checked ones included, leaves the method undeclared.
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public void close() {
		try {
			this.input.close();
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public ReadTimeout getTimeout() {
		return this.timeout;
	}

	@Override
	public String toString() {
		return "source(" + this.input + ')';
	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
