package org.fennerex.base.update.database;

/** Told on the main thread how an update of the peak search index ended. */
public interface DatabaseUpdateListener {
    void onDatabaseUpdated();

    void onDatabaseUpdateFailed();
}
