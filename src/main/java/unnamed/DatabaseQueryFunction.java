/*
 * One-argument function that runs a fixed SQL string on the given SqlConnection through
 * SqlHelpers.runStatement and returns its result.
 */
package unnamed;

public final class DatabaseQueryFunction implements SingleFunction {
    public final String sql;

    public DatabaseQueryFunction(String sql) {
        this.sql = sql;
    }

    @Override
    public final Object apply(Object connection) {
        return SqlHelpers.runStatement(this.sql, (SqlConnection) connection);
    }
}
