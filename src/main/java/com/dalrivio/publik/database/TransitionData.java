/*
 * Eager singleton that maps a transition url to its local path in SQLite. initilize must run
 * first; until then replace does nothing and getPath returns null. close drops the helper, so
 * initilize can open it again.
 */
package com.dalrivio.publik.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Downloaded transitions: url to unpacked folder. */
public class TransitionData {
    private static final TransitionData INSTANCE = new TransitionData();
    private SQLiteOpenHelper mHelper;

    public static TransitionData getInstance() { return INSTANCE; }

    public synchronized void initilize(Context context) {
        // Repeat calls keep the first helper.
        if (mHelper != null) return;
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "vepub_transition.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) { db.execSQL("CREATE TABLE transition (url TEXT PRIMARY KEY, path TEXT)"); }

            @Override
            public void onUpgrade(SQLiteDatabase db, int o, int n) { }
        };
    }

    public synchronized void replace(String url, String path) {
        if (mHelper == null) return;
        ContentValues v = new ContentValues();
        v.put("url", url);
        v.put("path", path);
        // CONFLICT_REPLACE overwrites the path of a url that is already stored.
        mHelper.getWritableDatabase().insertWithOnConflict("transition", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** unpacked folder of url, null when not downloaded */
    public synchronized String getPath(String url) {
        if (mHelper == null) return null;
        // try-with-resources closes the cursor after the value is read.
        try (Cursor c = mHelper.getReadableDatabase().query("transition", new String[]{"path"}, "url = ?", new String[]{url}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public synchronized void close() {
        if (mHelper != null) mHelper.close();
        // The helper is cleared so a later initilize builds a new one.
        mHelper = null;
    }
}
