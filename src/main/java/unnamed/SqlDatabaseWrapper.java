/*
 * Adapts a NativeDatabase to SqlConnection. Statements are created on the wrapped database through
 * SqlStatement.Companion.create, and close closes it.
 */
package unnamed;

public final class SqlDatabaseWrapper implements SqlConnection {

    public final NativeDatabase getDelegate() {
        return this.delegate;
    }

    public final NativeDatabase delegate;

    public SqlDatabaseWrapper(NativeDatabase delegate) {
        this.delegate = delegate;
    }

    @Override
    public SqlStatement prepareStatement(String sql) {
        return SqlStatement.Companion.create(delegate, sql);
    }

    @Override
    public void close() {
        try {
            delegate.close();
        } catch (Throwable thrown) {
            // Whatever delegate.close throws, checked exceptions included, passes on unchanged and
            // unwrapped. This throw is never reached, because sneakyThrow always throws itself.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
