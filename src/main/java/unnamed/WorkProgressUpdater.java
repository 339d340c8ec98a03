/*
 * Holds a WorkDatabase, a TaskRunner and a log tag from WorkLog.tag, all set at construction; it
 * adds no methods beyond its constructor.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public class WorkProgressUpdater implements ProgressReporter {

    public static final String TAG = WorkLog.tag("WorkProgressUpdater");
    public final WorkDatabase workDatabase;
    public final TaskRunner taskExecutor;

    public WorkProgressUpdater(WorkDatabase workDatabase2, TaskRunner taskRunner) {
        this.workDatabase = workDatabase2;
        this.taskExecutor = taskRunner;
    }


}
