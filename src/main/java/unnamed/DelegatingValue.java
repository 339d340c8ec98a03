/*
 * Presents another StateFlow under this wrapper's type: collect and getValue forward to the
 * wrapped flow, and an owner Job is kept alongside it. Fusion goes through StateFlowKt with this
 * wrapper.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DelegatingValue implements StateFlow, Flow, FusibleFlow {
    public final Job owner;
    public final StateFlow wrapped;
    public DelegatingValue(StateFlow wrapped, Job owner) {
        this.wrapped = wrapped;
        this.owner = owner;
    }
    @NonNull
    @Override
    public Flow fuse(@NonNull CoroutineContext scope, int bufferSize, @NonNull BufferOverflow onBufferOverflow) {
        // Passing this rather than wrapped means fuseStateFlow receives the wrapper type.
        return StateFlowKt.fuseStateFlow(this,scope, bufferSize, onBufferOverflow);
    }
    @Nullable
    @Override
    public Object collect(@NonNull FlowCollector collector, @NonNull Continuation continuation) {
        return wrapped.collect(collector, continuation);
    }
    @Nullable
    @Override
    public Object getValue() {
        return wrapped.getValue();
    }
}
