/*
 * Lazily created singleton over a SQLite table keyed by the effect file. replace writes one
 * EffectFilterInfo and overwrites any row with the same file. queryAll reads every row back into
 * new EffectFilterInfo objects, local path included. The helper takes its context from
 * AlvaZa.getContext, which must return a context before the first getInstance.
 */
package com.dalrivio.publik.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvaza.AlvaZa;
import com.dalrivio.publik.model.EffectFilterInfo;

import java.util.ArrayList;
import java.util.List;

/** The downloaded catalogue effects (SQLite, one row per file url), so a later run finds their folders. */
public class EffectData {
    private static EffectData sInstance;
    private final SQLiteOpenHelper mHelper;

    private EffectData() {
        // Schema version 1; onUpgrade does nothing, so a version raise alone leaves the table as
        // it is.
        mHelper = new SQLiteOpenHelper(AlvaZa.getContext().getApplicationContext(), "vepub_effect.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE effect (file TEXT PRIMARY KEY, name TEXT, cover TEXT, type TEXT, updatetime INTEGER, local_path TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int o, int n) {
            }
        };
    }

    /**
     * synchronized so two threads can't both create an instance.
     */
    public static synchronized EffectData getInstance() {
        if (sInstance == null) sInstance = new EffectData();
        return sInstance;
    }

    public void replace(EffectFilterInfo info) {
        ContentValues v = new ContentValues();
        v.put("file", info.getFile());
        v.put("name", info.getName());
        v.put("cover", info.getCover());
        v.put("type", info.getType());
        v.put("updatetime", info.getUpdatetime());
        v.put("local_path", info.getLocalPath());
        // SQLite REPLACE deletes any row with the same primary key before inserting, so each file
        // keeps one row.
        mHelper.getWritableDatabase().replace("effect", null, v);
    }

    public List<EffectFilterInfo> queryAll() {
        List<EffectFilterInfo> list = new ArrayList<>();
        try (Cursor c = mHelper.getReadableDatabase().query("effect", new String[]{"name", "file", "cover", "updatetime", "type", "local_path"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                // The indexes follow the projection array, not the table order: 0 is name, 1 file,
                // 2 cover, 3 updatetime, 4 type.
                EffectFilterInfo info = new EffectFilterInfo(c.getString(0), c.getString(1), c.getString(2), c.getLong(3), c.getString(4));
                info.setLocalPath(c.getString(5));
                list.add(info);
            }
        }
        return list;
    }
}
