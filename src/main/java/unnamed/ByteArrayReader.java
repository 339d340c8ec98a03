/*
 * Reader over a slice of a byte array, tracking a read position relative to an offset and a limit.
 */
package unnamed;

public final class ByteArrayReader extends CodedInputBase {

	public final byte[] buffer;
	public int currentLimit = Integer.MAX_VALUE;
	public int bufferPos;
	public int bufferOffset;

	public ByteArrayReader(byte[] buffer, int offset, int length, boolean immutable, ConstructorToken token) {
		super(null);
		this.buffer = buffer;
		bufferOffset = offset;
		currentLimit = length;
		bufferPos = 0;
	}

	/**
	 * Resets the limit to zero and returns the previous limit.
	 */
	public int popLimit(int oldLimit) {
		// Returns the limit in force before the call; bufferPos is merged into bufferOffset so the
		// position restarts at zero.
		int previousLimit = currentLimit;
		currentLimit = 0;
		bufferPos += bufferOffset;

		if (bufferPos > 0) {
			bufferOffset = bufferPos;
			bufferPos = 0;
		} else {
			bufferOffset = 0;
		}
		return previousLimit;
	}

}
