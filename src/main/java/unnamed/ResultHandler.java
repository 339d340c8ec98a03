/*
 * Declares a transform that takes a Kotlin Continuation, and a result callback.
 */
package unnamed;

public interface ResultHandler {
    Object transform(Object object, kotlin.coroutines.Continuation continuation);
    void accept(Object result);
}
