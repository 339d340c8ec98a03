/*
 * start runs a thread named "search-db-update" that opens a SearchDatabase, rebuilds it and closes
 * it. It then posts one of the listener's two calls to the main looper. Each call of start begins
 * a new thread.
 */
package org.fennerex.base.update.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import org.fennerex.base.data.SearchDatabase;

/** Rebuilds the peak search index on a worker thread and tells the listener on the main thread. */
public class DatabaseUpdater {
    private final Context context;
    private final DatabaseUpdateListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DatabaseUpdater(Context context, DatabaseUpdateListener listener) {
        // The application context is kept so the worker thread holds no activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    SearchDatabase db = new SearchDatabase(context);
                    db.open();
                    try {
                        db.rebuild();
                    } finally {
                        // Closed in finally, so the database is closed even when rebuild throws;
                        // if open throws, close is not reached.
                        db.close();
                    }
                    ok = true;
                } catch (IOException | RuntimeException e) {
                    ok = false;
                }
                // Copied into a final local because the posted Runnable cannot read the non-final
                // ok.
                final boolean succeeded = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (succeeded)
                            listener.onDatabaseUpdated();
                        else
                            listener.onDatabaseUpdateFailed();
                    }
                });
            }
        }, "search-db-update").start();
    }
}
