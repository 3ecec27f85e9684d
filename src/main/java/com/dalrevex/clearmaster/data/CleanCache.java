package com.dalrevex.clearmaster.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dalrevex.common.bean.FileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items the last scan of each kind found, kept in SQLite so a later clean finds them.
 */
public class CleanCache {
    public static final String KIND_LARGE_FILE = "large_file";
    /** The copies beyond the first of each set of equal files. */
    public static final String KIND_REDUNDANCY = "redundancy";
    public static final String KIND_PHOTO = "photo";
    public static final String KIND_VIDEO = "video";
    public static final String KIND_APK = "apk";
    /** App cache folders; the item's name is the package. */
    public static final String KIND_QUICK_CACHE = "quick_cache";
    public static final String KIND_PHOTO_CACHE = "photo_cache";
    public static final String KIND_WECHAT = "wechat";

    /**
     * This field is package-visible because CleanDatabase compares it to tell whether the held
     * cache belongs to the same application context.
     */
    final Context context;
    private final CleanDatabase database;

    CleanCache(Context context, CleanDatabase database) {
        this.context = context;
        this.database = database;
    }

    /** Replaces the stored items of one kind with a new scan's result. */
    public void save(String kind, List<FileInfo> items) {
        SQLiteDatabase db = database.getWritableDatabase();
        // In one transaction, readers never see a kind half-replaced, and a failure before
        // setTransactionSuccessful keeps the old items. An empty list leaves the kind empty.
        db.beginTransaction();
        try {
            db.delete(CleanDatabase.TABLE_ITEMS, "kind = ?", new String[]{kind});
            for (FileInfo item : items) {
                ContentValues values = new ContentValues();
                values.put("kind", kind);
                values.put("path", item.getmPath());
                values.put("name", item.getmName());
                values.put("size", item.getmSizeNum());
                db.insert(CleanDatabase.TABLE_ITEMS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The stored items of the given kinds. */
    public List<FileInfo> load(String... kinds) {
        // This makes one placeholder per kind; for example, three kinds give "?,?,?".
        String marks = TextUtils.join(",", Collections.nCopies(kinds.length, "?"));
        List<FileInfo> items = new ArrayList<>();
        Cursor cursor = database.getReadableDatabase().query(CleanDatabase.TABLE_ITEMS,
                new String[]{"path", "name", "size"}, "kind IN (" + marks + ")", kinds,
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                // The column indexes follow the projection: path, name, size.
                items.add(new FileInfo(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** Forgets the given items (of any kind), e.g. once they are deleted. */
    public void remove(List<FileInfo> items) {
        SQLiteDatabase db = database.getWritableDatabase();
        for (FileInfo item : items) {
            // Rows match by path across all kinds, so a file stored under two kinds is forgotten
            // from both. There is no transaction, so each delete stands alone.
            db.delete(CleanDatabase.TABLE_ITEMS, "path = ?", new String[]{item.getmPath()});
        }
    }
}
