/*
 * Supplies the result of WorkDatabase_Impl.b0 for the stored database, calling it anew on each get
 * rather than once at construction.
 */
package unnamed;

import androidx.work.impl.WorkDatabase_Impl;

public final class WorkDatabaseSupplier2 implements Supplier2 {
    public final WorkDatabase_Impl database;

    public WorkDatabaseSupplier2(WorkDatabase_Impl workDatabase_Impl) {
        this.database = workDatabase_Impl;
    }

    @Override
    public final Object get() {
        return WorkDatabase_Impl.b0(this.database);
    }
}
