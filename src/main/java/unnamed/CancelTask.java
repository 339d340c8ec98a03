/*
 * Task that, when executed, resets the holder's connection state, clears its current value and
 * marks it inactive; the holder must be non-null.
 */
package unnamed;

import java.util.Objects;

public final class CancelTask extends AbstractTask {
    public final ConnectionHolder holder;

    public CancelTask(ConnectionHolder holder) {
        Objects.requireNonNull(holder);
        this.holder = holder;
    }

    @Override
    public final void execute() {
        ConnectionState state = this.holder.state;
        ConnectionState.reset(state);
        ConnectionState.setCurrent(state, null);
        ConnectionState.setActive(state, false);
    }
}
