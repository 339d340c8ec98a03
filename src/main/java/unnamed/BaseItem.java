/*
 * Base for continuation-backed items whose arity is the id fixed at construction; toString renders
 * through LambdaRenderer when there is no completion and defers to the parent otherwise.
 */
package unnamed;

public abstract class BaseItem extends ContinuationBase implements HasArity {
    public final int id;

    public BaseItem(int i, ContinuationHandle continuationHandle) {
        super(continuationHandle);
        this.id = i;
    }

    @Override
    public int getArity() {
        return this.id;
    }

    @Override
    public String toString() {
        if (getCompletion() == null) {
            return LambdaRenderer.render(this);
        }
        return super.toString();
    }
}
