package unnamed;

/**
 * Clock backed by the system time.
 */
public class SystemClock2 implements TimeSource {

	public SystemClock2() {
	}

	/**
	 * Get current time in milliseconds.
	 */
	@Override
	public long currentTimeMillis() {
		// This is wall-clock time, so it can jump when the system clock is changed.
		return System.currentTimeMillis();
	}
}
