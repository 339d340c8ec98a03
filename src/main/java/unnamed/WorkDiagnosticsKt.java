/*
 * Builds a tab-separated text table of work specs for diagnostic logs, with one row per spec.
 * buildDumpReport hands off to buildDumpTable. For each spec, buildDumpTable takes a job id from
 * workTagDao and two string lists from the other two sources, then formats the row with formatRow.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public abstract class WorkDiagnosticsKt {

    public static final String TAG;

    static {
        // The tag is computed once, when the class loads.
        String tagWithPrefix = WorkLogger.tagWithPrefix("DiagnosticsWrkr");
        TAG = tagWithPrefix;
    }

    public static final String getTag() {
        return TAG;
    }

    public static final String buildDumpReport(WorkNameDaoContract workNameDao, ItemStore systemIdInfoDao, ItemRegistry workTagDao, List workSpecs) {
        return buildDumpTable(workNameDao, systemIdInfoDao, workTagDao, workSpecs);
    }

    public static final String formatRow(WorkSpecHelper workSpec, String tagsSeparated, Integer num, String namesSeparated) {
        // Each row starts on a new line, and every column, including the last, ends with a tab,
        // matching the header layout.
        return "\n" + workSpec.id + "\t " + workSpec.workerClassName + "\t " + num + "\t " + workSpec.state.name() + "\t " + tagsSeparated + "\t " + namesSeparated + "\t";
    }

    public static final String buildDumpTable(WorkNameDaoContract workNameDao, ItemStore systemIdInfoDao, ItemRegistry workTagDao, List workSpecs) {
        StringBuilder stringBuilder = new StringBuilder("\n Id \t Class Name\t Job Id\t State\t Unique Name\t Tags\t");

        for (Iterator it = workSpecs.iterator(); it.hasNext(); ) {
            WorkSpecHelper workSpec = (WorkSpecHelper) it.next();
            JobIdInfo systemIdInfo = workTagDao.getOrCreate(WorkSpecIds.keyOf(workSpec));
            // A null JobIdInfo leaves the job id column showing the text null.
            Integer valueOf = systemIdInfo != null ? Integer.valueOf(systemIdInfo.jobId) : null;
            // Each list is joined with commas, so a and b become a,b, and an empty list gives an
            // empty column.
            stringBuilder.append(
                    formatRow(
                            workSpec,
                            CollectionsKt.joinToString$default(workNameDao.getNames(workSpec.id), ",", null, null, 0, null, null, 62, null),
                            valueOf,
                            CollectionsKt.joinToString$default(systemIdInfoDao.getAll(workSpec.id), ",", null, null, 0, null, null, 62, null)
                    )
            );
        }

        return stringBuilder.toString();
    }
}
