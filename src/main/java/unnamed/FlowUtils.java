/*
 * Holds two shared marker symbols, a state-flow factory that swaps null for a surrogate, and a
 * channel buffer adapter.
 */
package unnamed;

public abstract class FlowUtils {
    public static final Symbol NONE;
    public static final Symbol PENDING;

    public static final MutableStateFlow stateOf(Object initialState) {
        return new StateFlowImpl(initialState == null ? NullSurrogate.NULL : initialState);
    }

    public static final Symbol getNone() {
        return NONE;
    }

    public static final Symbol getPending() {
        return PENDING;
    }

    public static final Channel buffer(BufferedChannel $this$buffer, Continuation3 context, int capacity, BufferOverflow onBufferOverflow) {
        // Returns the channel itself only under DROP_OLDEST with capacity 0, 1 or -2; otherwise
        // builds a new buffered channel, so capacity 1 is reused but 8 is not.
        return (((capacity < 0 || capacity >= 2) && capacity != -2) || onBufferOverflow != BufferOverflow.DROP_OLDEST) ? ChannelsKt.createBuffered($this$buffer, context, capacity, onBufferOverflow) : $this$buffer;
    }

    static {
        NONE = new Symbol("NONE");
        PENDING = new Symbol("PENDING");
    }
}
