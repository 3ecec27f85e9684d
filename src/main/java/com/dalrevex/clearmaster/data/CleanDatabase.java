package com.dalrevex.clearmaster.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrevex.clearmaster.model.Constants;

/**
 * The app's database: one table of the items the last scans found.
 */
public class CleanDatabase extends SQLiteOpenHelper {
    /**
     * This is package-visible so CleanCache can use it.
     */
    static final String TABLE_ITEMS = "scan_items";
    private static CleanCache cache;

    private CleanDatabase(Context context) {
        super(context, Constants.DB_NAME, null, Constants.DB_VERSION);
    }

    /** One cache per application context. */
    public static synchronized CleanCache getCache(Context context) {
        Context app = context.getApplicationContext();
        // A different application context gets a new helper; otherwise every caller shares one.
        if (cache == null || cache.context != app) {
            cache = new CleanCache(app, new CleanDatabase(app));
        }
        return cache;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no key or uniqueness, so the same path can be stored more than once, under one
        // kind or several.
        db.execSQL("CREATE TABLE " + TABLE_ITEMS
                + " (kind TEXT NOT NULL, path TEXT NOT NULL, name TEXT, size INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table only caches scan results, so a new schema starts empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
        onCreate(db);
    }
}
