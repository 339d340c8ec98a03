/*
 * Pre-binds a string, so n only needs the vt1 argument for RequestHandler.d0.
 */
package unnamed;

public final class StringBinding implements oc0 {
    public final String value;

    public StringBinding(String value) {
        this.value = value;
    }

    @Override
    public final Object n(Object obj) {
        return RequestHandler.d0(this.value, (vt1) obj);
    }
}
