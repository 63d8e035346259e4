/*
 * Keeps one open SQLite database for one user at a time and wraps insert, update, delete and raw
 * query calls on it. getInstance keys the singleton on the user id: a different or missing id
 * closes the old instance and opens a new one whose database file name is built from that id.
 * DatabaseInitializer then runs on the newly opened database. The static file name is set before
 * DbOpenHelper is built, because the helper's constructor reads it.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import app.util3.AppLogger;

/**
 * @description 统一操作数据库的地方
 * 使用方式：请在使用完毕后调用close()关闭数据库，否则系统检测到sqliteDatabase对象被泄漏时，会报出异常日志
 */

public class SqlDatabaseManager {
    private SQLiteDatabase database;

    private static volatile SqlDatabaseManager instance;
    private DbOpenHelper openHelper;
    /**
     * Static so the static nested DbOpenHelper can read it through getDatabaseFileName while
     * calling its super constructor.
     */
    private static String databaseFileName;
    /**
     * The user whose database is open. close sets it to an empty string, which forces the next
     * getInstance to build a new instance.
     */
    private static String currentUserId;

    static String getDatabaseFileName() {
        return databaseFileName;
    }

    private SqlDatabaseManager(Context context, String uid) {
        currentUserId = uid;
        databaseFileName = uid + StringDecoder._se_v1("").intern();
        // If opening fails, the error is only logged and the instance is still created and
        // returned with a null database.
        try {
            openHelper = new DbOpenHelper(context);
            database = openHelper.getWritableDatabase();
            notifyDatabaseChanged();
        } catch (Exception e) {
            AppLogger.error(StringDecoder._se_v1("").intern());
        }
    }

    public static SqlDatabaseManager getInstance(Context context, String uid) {
        // Unlocked fast path that reuses the instance when it exists and was built for the same
        // non-empty uid.
        if (TextUtils.isEmpty(currentUserId) || !currentUserId.equals(uid) || instance == null) {
            synchronized (SqlDatabaseManager.class) {
                // Checked again under the lock so that two threads asking for the same uid build
                // only one instance.
                if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(uid) && instance != null) {
                    return instance;
                }
                // Switching users closes the previous database before the new one is opened.
                if (instance != null) {
                    instance.close();
                    instance = null;
                }
                instance = new SqlDatabaseManager(context, uid);
            }
        }
        return instance;
    }

    /**
     * Synchronized and guarded against a null database. It runs DatabaseInitializer on the open
     * database, as the constructor does right after opening.
     */
    public synchronized void notifyDatabaseChanged() {
        if (database != null) {
            DatabaseInitializer.getInstance().initialize(database);
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public long insertRow(String tableName, ContentValues values) {
        return database.insert(tableName, null, values);
    }

    /**
     * Returns true only when at least one row changed. Any exception is logged and reported as
     * false, and an update that matches no rows also gives false.
     */
    public boolean updateRows(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        int efficacyRows = 0;
        try {
            efficacyRows = database.update(tableName, values, whereClause, whereArgs);
        } catch (Exception e) {
            AppLogger.error(StringDecoder._se_v1("").intern());
            return false;
        }
        return (efficacyRows > 0);
    }

    public Cursor rawQuery(String sql) {
        return database.rawQuery(sql, null);
    }

    public Cursor rawQueryWithArgs(String sql, String[] args) {
        return database.rawQuery(sql, args);
    }

    /**
     * Unlike updateRows, exceptions from delete are not caught here and reach the caller.
     */
    public boolean deleteRows(String tableName, String whereClause, String[] whereArgs) {
        int rows = database.delete(tableName, whereClause, whereArgs);
        return rows > 0;
    }

    /**
     * Clears currentUserId first so that a later getInstance builds a fresh instance even for the
     * same uid. The fields are set to null, so a second close skips both close calls.
     */
    public void close() {
        try {

            currentUserId = "";

            if (database != null) {
                database.close();
                database = null;
            }
            if (openHelper != null) {
                openHelper.close();
                openHelper = null;
            }
        } catch (Exception e) {
            AppLogger.error(StringDecoder._se_v1("").intern());
        }
    }

    public static class DbOpenHelper extends SQLiteOpenHelper {
        DbOpenHelper(Context context) {
            // Opens at version 1 with no cursor factory, using the file name set by the enclosing
            // constructor.
            super(context, getDatabaseFileName(), null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // 只有在数据库文件不存在时调用
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 数据库升级
        }
    }
}
