/*
 * Supplier whose get delegates to InstanceFactory.create on each call.
 */
package unnamed;

public final class InstanceProvider implements Supplier2 {
    @Override
    public final Object get() {
        return InstanceFactory.create();
    }
}
