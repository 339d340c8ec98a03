/*
 * A TriFunction that binds an owner and a state and forwards each invoke to
 * CancellationTarget.onCancellation. The first argument is cast to Throwable and the third to
 * CallContext, so other types throw ClassCastException.
 */
package unnamed;

public final class ResultInvoker implements TriFunction {
    public final CancellationTarget owner;
    public final Object state;

    public ResultInvoker(CancellationTarget owner, Object state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final Object invoke(Object cause, Object value, Object context) {
        return CancellationTarget.onCancellation(owner, state,
                (Throwable) cause, value, (CallContext) context);
    }
}
