/*
 * Pairs a failure cause with a handled flag that exactly one caller can claim atomically through
 * tryHandle, while isHandled reads its current state.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class CompletedExceptionally {
   /**
    * Held as 0 or 1 in a volatile int because AtomicIntegerFieldUpdater works only on volatile int
    * fields.
    */
   private volatile int _handled$volatile;
   public final Throwable cause;
   public static final AtomicIntegerFieldUpdater HANDLED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(CompletedExceptionally.class, "_handled$volatile");

   // Default-argument constructor: bit 2 of the mask means "handled" was omitted.
   public CompletedExceptionally(Throwable cause, boolean handled, int mask, DefaultConstructorMarker marker) {
      this(cause, (mask & 2) != 0 ? false : handled);
   }

   public CompletedExceptionally(Throwable cause, boolean handled) {
      this.cause = cause;
      this._handled$volatile = handled ? 1 : 0;
   }

   public static final AtomicIntegerFieldUpdater getHandledUpdater() {
      return HANDLED_UPDATER;
   }

   public final boolean isHandled() {
      return getHandledUpdater().get(this) != 0;
   }

   public final boolean tryHandle() {
      // Only the first caller to change 0 to 1 gets true; later calls, or any call on an instance
      // built as handled, get false.
      return getHandledUpdater().compareAndSet(this, 0, 1);
   }

   @Override
   public String toString() {
      // Prints the simple class name followed by the cause in brackets.
      return kotlinx.coroutines.DebugStringsKt.getClassSimpleName(this) + '[' + this.cause + ']';
   }
}
