/*
 * Supplier that, on each get, passes the held WorkDatabase_Impl to its static c0 method and
 * returns the result.
 */
package unnamed;

import androidx.work.impl.WorkDatabase_Impl;

public final class WorkDatabaseSupplier implements Supplier2 {
    public final WorkDatabase_Impl database;
    public WorkDatabaseSupplier(WorkDatabase_Impl database) {
        this.database = database;
    }

    @Override
    public final Object get() { return WorkDatabase_Impl.c0(database); }
}
