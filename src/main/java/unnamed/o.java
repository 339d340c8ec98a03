/*
 * Base wp.b element that stores its key and forwards F, K, c and i0 to static helpers in wp.b.a,
 * passing itself as the element. getKey returns the key given to the constructor.
 */
package unnamed;

public abstract class o implements wp.b {
    public final wp.c f;

    public o(wp.c key) {
        this.f = key;
    }

    @Override
    public Object F(Object initial, cd0 operation) {
        return wp.b.a.a(this, initial, operation);
    }

    @Override
    public wp K(wp context) {
        return wp.b.a.d(this, context);
    }

    @Override
    public wp.b c(wp.c key) {
        return wp.b.a.b(this, key);
    }

    @Override
    public wp.c getKey() {
        return this.f;
    }

    @Override
    public wp i0(wp.c key) {
        return wp.b.a.c(this, key);
    }
}
