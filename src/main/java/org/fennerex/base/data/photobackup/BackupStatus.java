/*
 * Holds one snapshot of photo backup state and reduces it to a single display state for the UI.
 * The backup manager sets availability, the enabled flag and the counters directly as public
 * fields. getDisplayState then reads them in a fixed order of priority. As a result, a disabled or
 * inactive backup hides any error, and an error or a needed sign-in hides any pending work.
 */
package org.fennerex.base.data.photobackup;

public final class BackupStatus {
    public DriveAvailability status = DriveAvailability.NOT_AVAILABLE;
    public boolean enabled = true;
    public String driveAccount;
    public boolean hasError = false;

    public long bytesTotal = 0;
    public int pendingCount = 0;
    public int doneCount = 0;
    public int loadingCount = 0;
    public int failedCount = 0;
    public boolean loading = false;
    public boolean waitingForNetwork = false;
    public boolean offline = false;
    public int retryCount = 0;
    public long lastSyncTime = 0;
    public int totalCount = 0;
    /** Drive asked to slow down (rate limit); the next pass waits. */
    public boolean backoff = false;
    /** Transfers of the running pass. */
    public int totalTransfers = 0;
    /** A pass runs without any saved state (first backup or another account). */
    public boolean libraryEmpty = false;
    /** Photos in Recently deleted, not yet expired. */
    public int recentlyDeletedCount = 0;

    /**
     * True for CHECKING, AVAILABLE and AUTH_NEEDED. The default NOT_AVAILABLE and NOT_CONNECTED
     * both count as inactive, so they make the display state OFF.
     */
    public boolean isActive() {
        return status == DriveAvailability.CHECKING
                || status == DriveAvailability.AVAILABLE
                || status == DriveAvailability.AUTH_NEEDED;
    }

    public boolean isAvailableAndEnabled() {
        return status == DriveAvailability.AVAILABLE && enabled;
    }

    public BackupDisplayState getDisplayState() {
        if(!enabled || !isActive()) return BackupDisplayState.OFF;
        if(hasError || status == DriveAvailability.AUTH_NEEDED) return BackupDisplayState.ATTENTION;
        // The order of checks decides the result. With offline true and pendingCount 3, the state
        // is WAITING even when waitingForNetwork is false. LOADING appears only when nothing is
        // pending and the device is online.
        if(offline) return pendingCount > 0 ? BackupDisplayState.WAITING : BackupDisplayState.OFFLINE;
        if(pendingCount > 0) return waitingForNetwork ? BackupDisplayState.WAITING : BackupDisplayState.SYNCING;
        if(loadingCount > 0 || loading) return BackupDisplayState.LOADING;
        return BackupDisplayState.BACKED_UP;
    }

    public enum DriveAvailability {
        NOT_AVAILABLE,
        NOT_CONNECTED,
        CHECKING,
        AUTH_NEEDED,
        AVAILABLE;
    }

    public enum BackupDisplayState {
        OFF,
        BACKED_UP,
        SYNCING,
        WAITING,
        LOADING,
        OFFLINE,
        ATTENTION,
    }
}
