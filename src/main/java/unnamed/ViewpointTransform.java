/*
 * Binds an owner and params so that apply can pass them, together with its argument, to
 * TransformOwner.transform.
 */
package unnamed;

public final class ViewpointTransform implements ValueFunction {
    public final TransformOwner owner;
    public final TransformParams params;

    public ViewpointTransform(TransformOwner owner, TransformParams params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final Object apply(Object obj) {
        // An argument that is not a Continuation22 throws ClassCastException here.
        return TransformOwner.transform(this.owner, this.params, (Continuation22) obj);
    }
}
