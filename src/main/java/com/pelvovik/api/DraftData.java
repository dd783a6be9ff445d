/*
 * Keeps drafts in one SQLite table through a single helper that is built lazily. save inserts or
 * rewrites a row, query reads rows back, and delete removes one by id. Each row has separate
 * columns plus the whole draft as JSON in data, and reading prefers that JSON.
 */
package com.pelvovik.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvovik.model.ShortVideoInfoImp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The draft store: one SQLite row per draft (media paths joined by new lines, the whole draft as JSON), newest first. */
public class DraftData {
    private static SQLiteOpenHelper sHelper;

    private static SQLiteDatabase db(Context context) {
        // The helper is created on the first call that has a context and reused after that, bound
        // to the application context.
        if (sHelper == null) sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "vemulti_draft.db", null, 2) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE draft (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, ubid TEXT, upload INTEGER, ver INTEGER, time INTEGER, media TEXT, data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int o, int n) {
                // Upgrading to version 2 adds the data column, which onCreate already includes.
                db.execSQL("ALTER TABLE draft ADD COLUMN data TEXT");
            }
        };
        return sHelper.getWritableDatabase();
    }

    private static ContentValues values(ShortVideoInfoImp info) {
        ContentValues v = new ContentValues();
        v.put("name", info.getName());
        v.put("ubid", info.getUBid());
        v.put("upload", info.isUpload() ? 1 : 0);
        v.put("ver", info.getVer());
        v.put("time", info.getCreateTime());
        v.put("media", TextUtils.join("\n", info.getMedia()));
        v.put("data", new Gson().toJson(info));
        return v;
    }

    /** Saves a new draft or rewrites a stored one; returns its id. */
    public static int save(Context context, ShortVideoInfoImp info) {
        // A stored id is tried as an update first. If no row matches, a new row is inserted and
        // the draft takes the new id, which is -1 if the insert fails.
        if (info.getId() > 0 && update(info)) return info.getId();
        info.setId((int) db(context).insert("draft", null, values(info)));
        return info.getId();
    }

    public static boolean update(ShortVideoInfoImp info) {
        // Returns false until a call that takes a context has created the helper, and false when
        // no row has this id.
        return sHelper != null && sHelper.getWritableDatabase().update("draft", values(info), "id=?", new String[]{String.valueOf(info.getId())}) > 0;
    }

    public static boolean delete(Context context, int id) {
        return db(context).delete("draft", "id=?", new String[]{String.valueOf(id)}) > 0;
    }

    public static List<IShortVideoInfo> query(Context context, Integer id) {
        List<IShortVideoInfo> list = new ArrayList<>();
        try (Cursor c = db(context).query("draft", null, id == null ? null : "id=?", id == null ? null : new String[]{String.valueOf(id)}, null, null, "time DESC, id DESC")) {
            while (c.moveToNext()) {
                String m = c.getString(6), data = c.getString(7);
                // Rows without data are rebuilt from the columns, splitting media on new lines; an
                // empty media column gives an empty list.
                ShortVideoInfoImp info = data != null ? new Gson().fromJson(data, ShortVideoInfoImp.class) : new ShortVideoInfoImp(c.getInt(0), c.getString(1),
                        c.getString(2), c.getInt(3) != 0, c.getInt(4), c.getLong(5), TextUtils.isEmpty(m) ? new ArrayList<>() : Arrays.asList(m.split("\n")));
                // The row id overrides any id held in the JSON.
                info.setId(c.getInt(0));
                list.add(info);
            }
        }
        return list;
    }
}
