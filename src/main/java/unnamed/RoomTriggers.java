/*
 * Drops every trigger whose name starts with "room_fts_content_sync_". Trigger names are read from
 * sqlite_master into a list, the query is closed, and only then is each matching trigger dropped.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public abstract class RoomTriggers {
    public static final void dropFtsSyncTriggers(DbConnection db) {
        db.getClass();
        List triggers = ListBuilders.newBuilder();
        StatementCursor statement = db.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        // All names are collected and the statement closed before any DROP runs. This way no query
        // over sqlite_master is open while triggers are removed.
        try {
            while (statement.step()) {
                triggers.add(statement.getText(0));
            }
        } catch (Throwable th) {
            Closeables.closeFinally(statement, th);
            throw th;
        }
        Closeables.closeFinally(statement, (Throwable) null);
        Iterator it = ListBuilders.build(triggers).iterator();
        while (true) {
            if (it.hasNext()) {
                String tag = (String) it.next();
                String triggerName = tag;
                // The prefix match is case-sensitive (ignoreCase is false). IF EXISTS keeps a
                // repeated drop from failing.
                if (StringMatching.startsWith(triggerName, "room_fts_content_sync_", false, 2, (Object) null)) {
                    MigrationUtil.execSql(db, "DROP TRIGGER IF EXISTS " + triggerName);
                }
            } else {
                return;
            }
        }
    }
}
