/*
 * Resolves one hostname as a queued task and reports the result to a single callback. An
 * AtomicReference state starts Idle. enqueue stores the callback as Enqueued and schedules the
 * task, and runOnce swaps the state to Executing before reporting. The callback is read from the
 * previous Enqueued state, so results go only to a callback that was enqueued. An instance in the
 * Canceled state rejects enqueue by failing the callback with an IOException.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class DnsSystemResolver extends QueuedTask implements HostResolver.Call {
    public final HostResolver.Request config;
    public final HostResolver resolver;
    public final TaskRunner taskRunner;

    @Override
    public HostResolver.Request request() {
        return this.config;
    }

    @Override
    public long runOnce() {
        State.Enqueued state = null;
        try {
            // Lets the UnknownHostException thrown by the lookup be caught below.
            if (false) {
                throw (UnknownHostException) null;
            }
            Iterable addresses = this.resolver.lookup(request().hostname());
            // The previous state returned by the swap decides delivery. Only an Enqueued state
            // carries a callback, so no other previous state gets a response.
            State previous = (State) AtomicRefs.getAndSetIf(this.state, State.Executing.INSTANCE, new EnqueuedStateCheck());
            State.Enqueued enqueued;
            if (previous instanceof State.Enqueued) {
                enqueued = (State.Enqueued) previous;
            } else {
                enqueued = null;
            }
            if (enqueued != null) {
                HostResolver.Callback callback = enqueued.getCallback();
                if (callback != null) {
                    // Each resolved address is wrapped as a Record.Address under the requested
                    // hostname, keeping the lookup's order.
                    ArrayList arrayList = new ArrayList(CollectionUtils.sizeOrDefault(addresses, 10));
                    for (InetAddress inetAddress : (Iterable<InetAddress>) addresses) {
                        arrayList.add(new HostResolver.Record.Address(request().hostname(), inetAddress));
                    }
                    callback.onResponse(this, true, arrayList);
                }
            }
        } catch (UnknownHostException e) {
            State previous = (State) AtomicRefs.getAndSetIf(this.state, State.Executing.INSTANCE, new EnqueuedFailureCheck());
            if (previous instanceof State.Enqueued) {
                state = (State.Enqueued) previous;
            }
            if (state != null) {
                HostResolver.Callback callback = state.getCallback();
                if (callback != null) {
                    callback.onFailure(this, e);
                }
            }
        }
        return -1L;
    }

    /**
     * These predicates read only the state's type; a null state throws NullPointerException
     * through getClass.
     */
    public static boolean hasQueued(State state2) {
        state2.getClass();
        return state2 instanceof State.Enqueued;
    }

    public static boolean isQueued(State state2) {
        state2.getClass();
        return state2 instanceof State.Enqueued;
    }

    public static boolean isIdle(State state2) {
        state2.getClass();
        return state2 instanceof State.Idle;
    }

    /**
     * The previous state picks the branch. Idle schedules this task on a new queue with delay 0.
     * Enqueued or Executing means a second enqueue, which raises "already enqueued". Canceled
     * fails the callback immediately with IOException("canceled"). Any other State type throws
     * UnmatchedBranchException.
     */
    @Override
    public void enqueue(HostResolver.Callback callback) {
        callback.getClass();
        Object o = AtomicRefs.getAndSetIf(this.state, new State.Enqueued(callback), new IdleStateCheck());
        if (o instanceof State.Idle) {
            TaskQueue.scheduleDefault(this.taskRunner.newQueue(), this, 0L, 2, (Object) null);
        } else if ((o instanceof State.Enqueued) || CommonUtils.areEqual(o, State.Executing.INSTANCE)) {
            ErrorUtils.illegalState("already enqueued");
        } else if (CommonUtils.areEqual(o, State.Canceled.INSTANCE)) {
            callback.onFailure(this, new IOException("canceled"));
        } else {
            throw new UnmatchedBranchException();
        }
    }

    public final AtomicReference<State> state = new AtomicReference<>(State.Idle.INSTANCE);

    public interface State {

        public static final class Enqueued implements State {
            public final HostResolver.Callback callback;

            public Enqueued(HostResolver.Callback callback) {
                callback.getClass();
                this.callback = callback;
            }

            public final HostResolver.Callback getCallback() {
                return this.callback;
            }
        }

        public static final class Canceled implements State {
            public static final Canceled INSTANCE = new Canceled();
        }

        public static final class Executing implements State {
            public static final Executing INSTANCE = new Executing();
        }

        public static final class Idle implements State {
            public static final Idle INSTANCE = new Idle();
        }
    }

    /**
     * config.hostname() runs in the super call to name the task "<host> dns", so a null config
     * fails there, before the null checks below.
     */
    public DnsSystemResolver(TaskRunner taskRunner, HostResolver resolver, HostResolver.Request config) {
        super(config.hostname() + " dns", false);
        taskRunner.getClass();
        resolver.getClass();
        config.getClass();
        this.taskRunner = taskRunner;
        this.resolver = resolver;
        this.config = config;
    }
}
