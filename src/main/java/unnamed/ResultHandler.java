package unnamed;

public interface ResultHandler {
    Object transform(Object object, Continuation2 continuation);
    void accept(Object result);
}
