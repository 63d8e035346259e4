/*
 * Opens a SQLite database at schema version 1 through SQLiteOpenHelper. The helper calls onCreate
 * once, when the file is first made, to run a single schema statement, and calls onUpgrade when a
 * higher version is requested.
 */
package com.tencent.android.tpush.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.logging.TLogger;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // A null factory makes SQLite use its default cursors.
        super(context, StringDecoder._se_v1("").intern(), null, 1);
    }

    private void createTables(SQLiteDatabase database) {
        database.execSQL(StringDecoder._se_v1("").intern());
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        TLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        createTables(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        TLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
}
