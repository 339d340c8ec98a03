package unnamed;

public abstract class ThreadCompat {

  public static long getThreadId(Thread thread) {
    // threadId exists only from Java 19 on and not in the served android.jar; getId gives the same id.
    return thread.getId();
  }
}
