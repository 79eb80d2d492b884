/*
 * One SQLite helper over priledor_analysis.db with a single table, "event". add appends a row,
 * list reads every row ordered by id, and delete removes rows by id once AnalysisManager's upload
 * is accepted. AUTOINCREMENT ids keep rising, so list order is insertion order and an id is never
 * reused.
 */
package com.priledor.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Analytics events waiting for upload, one JSON text a row.
 */
public class AnalysisEventDao extends SQLiteOpenHelper {

    private static AnalysisEventDao sInstance;

    /**
     * Keeps the application context, so the singleton never holds an activity.
     */
    public static synchronized AnalysisEventDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnalysisEventDao(context.getApplicationContext());
        }
        return sInstance;
    }

    private AnalysisEventDao(Context context) {
        // Schema version 1. onUpgrade does nothing, so raising the version keeps the old table
        // unchanged.
        super(context, "priledor_analysis.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE event (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void add(String data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        // The returned row id is not used. A null data breaks the NOT NULL rule, and then no row
        // is added.
        getWritableDatabase().insert("event", null, values);
    }

    /** The stored events by id, oldest first. */
    public Map<Long, String> list() {
        Map<Long, String> events = new LinkedHashMap<Long, String>();
        // Ordered by id, so the LinkedHashMap returns events oldest first.
        Cursor cursor = getReadableDatabase().query("event", new String[]{"id", "data"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                events.put(cursor.getLong(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    public void delete(List<Long> ids) {
        SQLiteDatabase db = getWritableDatabase();
        for (Long id : ids) {
            // One delete per id, with no transaction. An id already removed deletes nothing.
            db.delete("event", "id = ?", new String[]{String.valueOf(id)});
        }
    }
}
