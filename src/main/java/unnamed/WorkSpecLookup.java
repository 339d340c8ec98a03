/*
 * Looks up a work item's status by id and converts it, returning null when the store has none.
 */
package unnamed;

public abstract class WorkSpecLookup {
    public static final WorkStatus findWorkInfo(WorkSpecStore store, String id) {
        // Both arguments are null-checked and throw NullPointerException before the lookup.
        store.getClass();
        id.getClass();
        WorkSpecHelper.StatusInfo status = store.getStatus(id);
        if (status != null) {
            return status.toWorkStatus();
        }
        return null;
    }
}
