/*
 * Declares a channel's sending side: suspending send, non-blocking trySend, close with an optional
 * cause, a close handler and a closed check.
 */
package unnamed;

public interface SendChannel {
    Object send(Object e, kotlin.coroutines.Continuation cont);

    Object trySend(Object e);

    boolean close(Throwable cause);

    void invokeOnClose(kotlin.jvm.functions.Function1 handler);

    boolean isClosedForSend();

    public static abstract class DefaultImpls {

        public static boolean close(SendChannel $this, Throwable cause, int $mask, Object $handler) {
            if ($handler == null) {
                // Bit 1 of the mask replaces cause with null. A non-null handler instead calls
                // Errors.fail and returns false.
                return $this.close((1 & $mask) != 0 ? null : cause);
            } else {
                Errors.fail("Super calls with default arguments not supported in this target, function: close");
                int discarded = 3 << 0;
                return false;
            }
        }
    }
}
