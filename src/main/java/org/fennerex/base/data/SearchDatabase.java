/*
 * Keeps a SQLite search index of all peaks in the installed areas and decides when it must be
 * rebuilt. All instances share one static SQLiteOpenHelper as long as they come from the same
 * application context, so open borrows the shared connection and close only drops the reference.
 * isUpdateNeeded compares an id:version signature of the installed areas with the one the last
 * rebuild stored in the meta table; rebuild refills the peaks table and stores the new signature
 * in one transaction.
 */
package org.fennerex.base.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;

import org.fennerex.base.data.area.AreaSettings;
import org.fennerex.base.model.AreaList;
import org.fennerex.base.model.DataArea;

/**
 * The peak search index: every peak of the installed areas in one SQLite table (columns _id,
 * name, regions, elevation, latitude, longitude). It needs an update when the installed areas
 * (ids and versions) differ from those it was built from.
 */
public class SearchDatabase {
    private static final String DB_NAME = "peaksearch.db";
    /**
     * Shared by every instance; helper() replaces it when called with a different context.
     */
    private static Helper helper;
    private static Context helperContext;

    private final Context context;
    private SQLiteDatabase db;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Schema version 1; raising it runs onUpgrade, which drops both tables.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE peaks (_id INTEGER PRIMARY KEY, name TEXT, regions TEXT, elevation INTEGER, latitude REAL, longitude REAL)");
            db.execSQL("CREATE TABLE meta (key TEXT PRIMARY KEY, value TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropping meta also removes the stored signature, so isUpdateNeeded reports true and
            // the index is rebuilt.
            db.execSQL("DROP TABLE IF EXISTS peaks");
            db.execSQL("DROP TABLE IF EXISTS meta");
            onCreate(db);
        }
    }

    public SearchDatabase(Context context) {
        // The application context is the same object for every instance, which lets helper() keep
        // reusing one helper.
        this.context = context.getApplicationContext();
        // AreaSettings must be initialised before currentSignature and rebuild use its
        // directories.
        AreaSettings.init(context);
    }

    private static synchronized Helper helper(Context context) {
        if (helper == null || helperContext != context) {
            helper = new Helper(context);
            helperContext = context;
        }

        return helper;
    }

    public void open() {
        // Lazily opened by query, isUpdateNeeded and rebuild when db is null.
        db = helper(context).getWritableDatabase();
    }

    /** The shared connection stays open for the other users of the index. */
    public void close() {
        db = null;
    }

    /** Peaks whose name contains the text, by name; all peaks for an empty text. */
    public Cursor query(String text) {
        if (db == null)
            open();
        // '%' and '_' typed by the user act as wildcards, and an empty text gives "%%", which
        // matches every row with a name; SQLite's LIKE ignores case for ASCII letters.
        return db.rawQuery("SELECT _id, name, regions, elevation, latitude, longitude FROM peaks WHERE name LIKE ? ORDER BY name",
                new String[] { "%" + text + "%" });
    }

    /**
     * One "id:version;" per installed area in the order AreaList returns them, e.g. an area "a1"
     * at version 3 gives "a1:3;"; a different order gives a different signature.
     */
    static String currentSignature() {
        StringBuilder sb = new StringBuilder();
        for (DataArea a : new AreaList(AreaSettings.getDataDir(), AreaSettings.getCacheDir()).getAreas())
            sb.append(a.getId()).append(':').append(a.getVersion()).append(';');
        return sb.toString();
    }

    private String storedSignature() {
        Cursor c = db.rawQuery("SELECT value FROM meta WHERE key = ?", new String[] { "areas" });
        try {
            // null when no rebuild has stored a signature yet.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public boolean isUpdateNeeded() {
        if (db == null)
            open();
        // The current signature is never null, so a missing stored one always means an update is
        // needed.
        return !currentSignature().equals(storedSignature());
    }

    /** Builds the index again from the peak files of the installed areas. */
    public void rebuild() throws IOException {
        if (db == null)
            open();
        // In one transaction, so a failure such as an IOException from a peak file rolls
        // everything back; the old signature then stays and isUpdateNeeded keeps reporting true.
        db.beginTransaction();
        try {
            db.delete("peaks", null, null);
            for (DataArea a : new AreaList(AreaSettings.getDataDir(), AreaSettings.getCacheDir()).getAreas()) {
                // PeakRecordStore reads this stream whole and closes it.
                InputStream in = AreaSettings.openPeakFile(a.getPath());
                for (PeakRecordStore.PeakRecord r : new PeakRecordStore(in).getRecords()) {
                    ContentValues v = new ContentValues();
                    // The file's id becomes the row key; with CONFLICT_REPLACE a peak id found in
                    // two areas keeps the row from the later area.
                    v.put("_id", r.id);
                    // The name is localized once, at build time; the signature holds no locale, so
                    // a later language change does not trigger a rebuild.
                    v.put("name", r.getLocalizedName());
                    v.put("regions", r.regions);
                    v.put("elevation", r.elevation);
                    v.put("latitude", r.latitude);
                    v.put("longitude", r.longitude);
                    db.insertWithOnConflict("peaks", null, v, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            ContentValues m = new ContentValues();
            m.put("key", "areas");
            m.put("value", currentSignature());
            db.insertWithOnConflict("meta", null, m, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
