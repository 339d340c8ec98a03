/*
 * Caches the result of computeBytes behind a weak reference, so the garbage collector may drop it.
 */
package unnamed;

import java.lang.ref.WeakReference;

public abstract class WeakBytesCache extends BytesHolder {
  /**
   * This shared reference always returns null, so the first getBytes call computes the bytes.
   */
  public static final WeakReference EMPTY_REF = new WeakReference<>(null);
  
  public WeakReference cache = EMPTY_REF;
  
  public WeakBytesCache(byte[] bytes) {
    super(bytes);
  }
  
  public abstract byte[] computeBytes();
  
  // Recomputes the bytes once the weakly held copy has been collected.
  @Override
  public final byte[] getBytes() {
    byte[] bytes;
    // The lock makes the read, compute and store happen as one step for concurrent callers.
    synchronized (this) {
      bytes = (byte[]) this.cache.get();
      if (bytes == null) {
        bytes = computeBytes();
        this.cache = new WeakReference<>(bytes);
      }
    }
    return bytes;
  }
}
