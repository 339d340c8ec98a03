/*
 * Stateless shared block that ignores its argument and continuation and returns UnitValue.INSTANCE
 * at once.
 */
package unnamed;

public final class NoOpConsumer implements SuspendBlock {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer();

    @Override
    public Object apply(Object obj, Resumable continuation) {
        return UnitValue.INSTANCE;
    }
}
