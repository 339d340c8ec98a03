/*
 * Holds a WorkDatabase_Impl and returns the result of the static V call on it each time get is
 * called.
 */
package unnamed;

import androidx.work.impl.WorkDatabase_Impl;

public final class WorkDatabaseSupplier3 implements Supplier2 {
    public final WorkDatabase_Impl database;

    public WorkDatabaseSupplier3(WorkDatabase_Impl database) {
        this.database = database;
    }

    @Override
    public final Object get() {
        return WorkDatabase_Impl.V(database);
    }
}
