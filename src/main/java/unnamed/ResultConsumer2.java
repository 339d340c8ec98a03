/*
 * Passes each accepted result, together with the stored mapper, to ResultDispatch.dispatch.
 */
package unnamed;

public final class ResultConsumer2 implements Consumer2 {
    public final oc0 mapper;

    public ResultConsumer2(oc0 mapper) {
        this.mapper = mapper;
    }

    @Override
    public final void accept(Object result) {
        ResultDispatch.dispatch(this.mapper, result);
    }
}
