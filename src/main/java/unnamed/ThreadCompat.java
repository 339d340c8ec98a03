package unnamed;

public abstract class ThreadCompat {

  public static long getThreadId(Thread thread) {
    // threadId exists only from Java 19 on; unlike getId it is final.
    return thread.threadId();
  }
}
