/*
 * Stores a name, tag and flags; each apply casts its argument to MappingInput and passes all four
 * values to RequestHandler.transform.
 */
package unnamed;

public final class ResponseMapper2 implements Function {
    public final String name;
    public final String tag;
    public final int flags;

    public ResponseMapper2(String name, String str, int flags) {
        this.name = name;
        this.tag = str;
        this.flags = flags;
    }

    @Override
    public final Object apply(Object obj) {
        // An argument that is not a MappingInput throws ClassCastException here.
        return RequestHandler.transform(name, tag, flags, (MappingInput) obj);
    }
}
