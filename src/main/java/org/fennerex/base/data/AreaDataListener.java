package org.fennerex.base.data;

/**
 * Told how a load of area data (DataLoader) ended: onUpdateSucceeded/onUpdateFailed for the
 * download, then onDataReady once the area is installed, or onDownloadFailed. Every callback runs
 * on the main thread and does nothing unless overridden.
 */
public interface AreaDataListener {
    default void onUpdateSucceeded() {
    }

    default void onUpdateFailed() {
    }

    default void onDataReady() {
    }

    default void onDownloadFailed() {
    }
}
