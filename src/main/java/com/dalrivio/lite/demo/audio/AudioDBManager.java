package com.dalrivio.lite.demo.audio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrivio.lite.demo.audio.bean.RecordAudioInfo;

import java.util.ArrayList;
import java.util.List;

/** Table of the recordings made: path, duration (ms), name, creation time; newest first. */
public class AudioDBManager {
    private static SQLiteOpenHelper sHelper;

    public static void init(Context context) {
        if (sHelper != null) return;
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "velite_audio.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE record (path TEXT PRIMARY KEY, duration INTEGER, name TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        };
    }

    public static void saveItem(RecordAudioInfo info) {
        ContentValues v = new ContentValues();
        v.put("path", info.getPath());
        v.put("duration", info.getDuration());
        v.put("name", info.getName());
        v.put("time", info.getCreateTime());
        sHelper.getWritableDatabase().insertWithOnConflict("record", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static List<RecordAudioInfo> getList(Context context) {
        init(context);
        List<RecordAudioInfo> list = new ArrayList<>();
        try (Cursor c = sHelper.getReadableDatabase().query("record", null, null, null, null, null, "time DESC")) {
            while (c.moveToNext()) list.add(new RecordAudioInfo(c.getString(0), c.getInt(1), c.getString(2), c.getLong(3)));
        }
        return list;
    }
}
