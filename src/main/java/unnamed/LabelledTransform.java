/*
 * Function that captures a name and a timeout. On apply it casts its argument to Continuation22
 * and passes all three to RequestHandler.handle.
 */
package unnamed;

public final class LabelledTransform implements ObjectFunction {

    public final String name;
    public final long timeout;

    public LabelledTransform(String str, long j) {
        this.name = str;
        this.timeout = j;
    }

    @Override
    public final Object apply(Object obj) {
        return RequestHandler.handle(this.name, this.timeout, (Continuation22) obj);
    }
}
