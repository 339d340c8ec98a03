/*
 * Captures a tag, a worker-options object and an input string. On apply it passes them with the
 * Continuation22 argument to RequestHandler.handleRequest and returns the result; an argument of
 * any other type throws ClassCastException.
 */
package unnamed;

public final /* synthetic */ class DataTransform implements Function {
    public final /* synthetic */ String tag;
    public final /* synthetic */ androidx.work.b workerOptions;
    public final /* synthetic */ String inputData;

    public DataTransform(String tag, androidx.work.b workerOptions, String str) {
        this.tag = tag;
        this.workerOptions = workerOptions;
        this.inputData = str;
    }

    @Override
    public final Object apply(Object obj) {
        return RequestHandler.handleRequest(this.tag, this.workerOptions, this.inputData, (Continuation22) obj);
    }
}
