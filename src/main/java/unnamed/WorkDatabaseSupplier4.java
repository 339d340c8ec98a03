/*
 * Each get() returns the result of WorkDatabase_Impl.a0 called with the database captured at
 * construction.
 */
package unnamed;

import androidx.work.impl.WorkDatabase_Impl;

public final class WorkDatabaseSupplier4 implements ObjectSupplier {
    public final WorkDatabase_Impl _database;

    public WorkDatabaseSupplier4(WorkDatabase_Impl workDatabase_Impl) {
        this._database = workDatabase_Impl;
    }

    @Override
    public final Object get() {
        return WorkDatabase_Impl.a0(this._database);
    }
}
