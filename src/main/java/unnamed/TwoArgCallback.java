/*
 * Function holding two fixed strings. It casts its argument to Continuation22 and returns
 * ContinuationHelper.resolve applied to all three.
 */
package unnamed;

public final class TwoArgCallback implements Function {
    public final String arg1;
    public final String arg2;

    public TwoArgCallback(String arg1, String arg2) {
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final Object apply(Object t) {
        // An argument that is not a Continuation22 fails here with ClassCastException.
        return ContinuationHelper.resolve(this.arg1, this.arg2, (Continuation22)t);
    }
}
