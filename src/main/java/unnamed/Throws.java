package unnamed;

/**
 * Throwing helper.
 */
public abstract class Throws {
  /** Always throws an {@link IllegalArgumentException}. */
  public static void fail(Object key) {
    // The key is ignored and the exception carries no message.
    throw new IllegalArgumentException();
  }

 }
