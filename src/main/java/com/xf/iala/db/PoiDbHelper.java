/*
 * Opens the bundled "iala.db" SQLite database at schema version 1 through SQLiteAssetHelper, which
 * provides it from the app's assets, and keeps one readable handle for callers.
 */
package com.xf.iala.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class PoiDbHelper extends SQLiteAssetHelper {
    private static final String TAG = PoiDbHelper.class.getSimpleName();
    private SQLiteDatabase database;

    public PoiDbHelper(Context context) {
        super(context, "iala.db", null, 1);
        // The database is opened in the constructor, so the first construction does the open on
        // the calling thread and getDatabase returns this same handle every time.
        this.database = getReadableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
