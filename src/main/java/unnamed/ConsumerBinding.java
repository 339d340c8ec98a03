/*
 * Pre-binds a name, a time and a value; n adds the vt1 argument it receives and forwards all four
 * to RequestHandler.O.
 */
package unnamed;

public final class ConsumerBinding implements oc0 {
    public final String name;
    public final long time;
    public final String value;

    public ConsumerBinding(String name, long time, String value) {
        this.name = name;
        this.time = time;
        this.value = value;
    }

    @Override
    public final Object n(Object obj) {
        return RequestHandler.O(this.name, this.time, this.value, (vt1) obj);
    }
}
