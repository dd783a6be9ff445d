/*
 * Stores downloaded effects in SQLite, keyed by their catalogue url, through a lazily made
 * singleton bound to the AlvaZa application context. replace writes a row, and queryOne reads one
 * back as an EffectFilterInfo.
 */
package com.pelvovik.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvaza.AlvaZa;
import com.pelvovik.model.EffectFilterInfo;

/** The downloaded effects (SQLite, one row per catalogue url) so their folders can be registered again in a later run. */
public class EffectData {
    private static EffectData sInstance;
    private final SQLiteOpenHelper mHelper;

    private EffectData() {
        mHelper = new SQLiteOpenHelper(AlvaZa.getContext().getApplicationContext(), "vemulti_effect.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE effect (url TEXT PRIMARY KEY, name TEXT, local_path TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int o, int n) {
            }
        };
    }

    /**
     * Synchronized so that two threads cannot each build their own instance and helper.
     */
    public static synchronized EffectData getInstance() {
        if (sInstance == null) sInstance = new EffectData();
        return sInstance;
    }

    public void replace(EffectFilterInfo info) {
        ContentValues v = new ContentValues();
        v.put("url", info.getUrl());
        v.put("name", info.getName());
        v.put("local_path", info.getLocalPath());
        // SQLite replace overwrites an existing row with the same url instead of failing on the
        // primary key.
        mHelper.getWritableDatabase().replace("effect", null, v);
    }

    public EffectFilterInfo queryOne(String url) {
        // A null url is answered with null without touching the database.
        if (url == null) return null;
        try (Cursor c = mHelper.getReadableDatabase().query("effect", new String[]{"name", "local_path"}, "url=?", new String[]{url}, null, null, null)) {
            // Null when no row has this url.
            return c.moveToFirst() ? new EffectFilterInfo(url, c.getString(0), c.getString(1)) : null;
        }
    }
}
