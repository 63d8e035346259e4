/*
 * Opens a SQLite database through SQLiteOpenHelper, retrying failed opens, and builds its fixed
 * tables from SQL text assembled at runtime. The constructor hands SQLiteOpenHelper a file name
 * from databaseName and the version DATABASE_VERSION; the framework then calls onCreate for a new
 * file, or onUpgrade or onDowngrade when the stored version differs. Both version handlers first
 * pass the change to every TableSchema in tables, then run resetTables and, if that succeeds,
 * onCreate again, so the tables are rebuilt. If the reset fails they delete the database file
 * instead. Every public method is synchronized on the helper instance, so opens, creation and
 * resets for one helper never overlap.
 */
package com.tencent.bugly.proguard;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.rmonitor.common.logger.LogState;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class DbOpenHelper extends SQLiteOpenHelper {
    public static final String SCHEMA_NAME_FIRST = "";
    public static String DATABASE_NAME = "";
    /**
     * Read once, in the constructor, and handed to SQLiteOpenHelper, which compares it with the
     * version stored in the file. For example, a stored 28 against 29 leads to onUpgrade(db, 28,
     * 29). Because the field is static and not final, a change made after a helper is built does
     * not affect that helper.
     */
    public static int DATABASE_VERSION = 29;
    /**
     * The retry loops in getReadableDatabase and getWritableDatabase use the literal 5 in their
     * conditions rather than this constant, so changing it alone leaves their attempt count as it
     * is.
     */
    public static final int MAX_RETRY_COUNT = 5;
    public static final String SCHEMA_NAME_SECOND = "";
    public static final String SCHEMA_NAME_THIRD = "";
    public static final String SCHEMA_NAME_FOURTH = "";
    public static final String SCHEMA_NAME_FIFTH = "";
    public static final String SCHEMA_NAME_SIXTH = "";
    public static final String SCHEMA_NAME_SEVENTH = "";
    public static final String SCHEMA_NAME_EIGHTH = "";
    public static final String SCHEMA_NAME_NINTH = "";
    public static final String SCHEMA_NAME_TENTH = "";
    public static final String SCHEMA_NAME_ELEVENTH = "";
    public static final String SCHEMA_NAME_TWELFTH = "";
    public static final String SCHEMA_NAME_THIRTEENTH = "";
    public static final String SCHEMA_NAME_FOURTEENTH = "";
    public static final String SCHEMA_NAME_FIFTEENTH = "";
    public static final String SCHEMA_NAME_SIXTEENTH = "";
    public static final String SCHEMA_NAME_SEVENTEENTH = "";
    public static final String SCHEMA_NAME_EIGHTEENTH = "";
    public static final String SCHEMA_NAME_NINETEENTH = "";
    public static final String SCHEMA_NAME_TWENTIETH = "";
    public static final String SCHEMA_NAME_TWENTY_FIRST = "";
    public static final String SCHEMA_NAME_TWENTY_SECOND = "";
    public static final String SCHEMA_NAME_TWENTY_THIRD = "";
    public static final String SCHEMA_NAME_TWENTY_FOURTH = "";
    /**
     * Kept only so the version handlers can resolve the database file path through getDatabasePath
     * when a reset fails.
     */
    public Context context;
    /**
     * May be null; onCreate, onUpgrade and onDowngrade then skip the per-schema callbacks and run
     * only their own SQL.
     */
    public List<TableSchema> tables;

    public DbOpenHelper(Context context, List<TableSchema> tables) {
        // databaseName is static, so it can run before super; if it throws, no helper is built.
        // The null CursorFactory makes queries return the platform's default cursors.
        super(context, databaseName(context), (SQLiteDatabase.CursorFactory) null, DATABASE_VERSION);
        this.context = context;
        this.tables = tables;
    }

    // Builds the file name passed to SQLiteOpenHelper; the session instance must exist.
    private static String databaseName(Context context) {
        String prefix = DATABASE_NAME;
        // The name is the DATABASE_NAME prefix followed by a suffix taken from H7d278fb7._se_v1;
        // its value is not derived here.
        String suffix = H7d278fb7._se_v1("").intern();
        // Objects.requireNonNull throws NullPointerException when getInstance returns null, and
        // that exception propagates out of the constructor. The returned instance itself is not
        // used to build the name.
        Objects.requireNonNull(UserSessionInfo.getInstance(context));
        return prefix + suffix;
    }

    /**
     * Returns true only when all three statements ran without throwing. They run one by one with
     * no transaction of their own, so a failure on the second statement leaves the first one's
     * effect in place and returns false. Synchronized like the open methods, so it never runs at
     * the same time as another synchronized method of this helper.
     */
    public synchronized boolean resetTables(SQLiteDatabase database) {
        try {
            for (String name : new String[]{H7d278fb7._se_v1("").intern(),
                    H7d278fb7._se_v1("").intern(),
                    H7d278fb7._se_v1("").intern()}) {
                // Each statement is one common leading text followed by a single table name from
                // the array above.
                String sql = H7d278fb7._se_v1("").intern() + name;
                // An empty bind-argument array is passed, so the statement text must contain no ?
                // placeholders.
                database.execSQL(sql, new String[0]);
            }
            return true;
        } catch (Throwable t) {
            // The stack trace is printed only when LogHelper.error reports false; otherwise
            // LogHelper.error's own output is the only record.
            if (!LogHelper.error(t)) {
                t.printStackTrace();
            }
            return false;
        }
    }

    // Tries up to five times to open the database, waiting 200 ms between attempts.
    @Override // android.database.sqlite.SQLiteOpenHelper
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database = null;
        // Counts attempts starting at 1. The loop ends either on the first non-null result or
        // after the fifth attempt.
        int i = 0;
        while (database == null && i < 5) {
            i++;
            try {
                // The framework may call onCreate, onUpgrade or onDowngrade from inside this call.
                // Java monitors are reentrant, so those synchronized callbacks can run on this
                // thread while it already holds the lock.
                database = super.getReadableDatabase();
            } catch (Throwable t) {
                // The attempt number is the only argument to the formatted info message, so the
                // log shows which try failed.
                Object[] args = {Integer.valueOf(i)};
                LogHelper.infoFormatted(H7d278fb7._se_v1("").intern(), args);
                if (i == 5) {
                    String message = H7d278fb7._se_v1("").intern();
                    LogHelper.log(LogState.ERROR, message, new Object[0]);
                }
                try {
                    // The pause also follows the fifth failure. Five failures therefore hold this
                    // helper's lock for about 1000 ms plus the time of the open attempts. For
                    // example, if attempts 1 to 3 fail and attempt 4 succeeds, three 200 ms pauses
                    // add about 600 ms. An interrupt only cuts the current pause short, and the
                    // loop goes on to the next attempt.
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null after five failed attempts, so callers must check the result before using it.
        return database;
    }

    // Tries up to five times to open the database, waiting 200 ms between attempts.
    @Override // android.database.sqlite.SQLiteOpenHelper
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = null;
        int i = 0;
        while (database == null && i < 5) {
            // Same attempt counting and pause timing as in getReadableDatabase.
            i++;
            try {
                database = super.getWritableDatabase();
            } catch (Throwable t) {
                Object[] args = {Integer.valueOf(i)};
                LogHelper.infoFormatted(H7d278fb7._se_v1("").intern(), args);
                if (i == 5) {
                    String message = H7d278fb7._se_v1("").intern();
                    LogHelper.log(LogState.ERROR, message, new Object[0]);
                }
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // An extra info line is written only when all five attempts failed. It comes after the
        // error logged on the fifth attempt.
        if (database == null) {
            LogHelper.infoFormatted(H7d278fb7._se_v1("").intern(), new Object[0]);
        }
        return database;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public synchronized void onCreate(SQLiteDatabase database) {
        try {
            // One builder is reused for all nine statements; setLength(0) before each one keeps
            // text from the previous statement out of the next.
            StringBuilder sb = new StringBuilder();
            sb.setLength(0);
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            // Each statement is logged in full at debug level just before it runs.
            LogHelper.debug(sb.toString());
            // A throwable from any statement skips the rest of the try block, so later statements
            // do not run while earlier ones remain applied. When the framework calls onCreate it
            // wraps it in a transaction and then sets the version. Because the throwable is caught
            // here, that transaction still commits and the new version is recorded.
            database.execSQL(sb.toString(), new String[0]);
            sb.setLength(0);
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            LogHelper.debug(sb.toString());
            database.execSQL(sb.toString(), new String[0]);
            sb.setLength(0);
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            LogHelper.debug(sb.toString());
            database.execSQL(sb.toString(), new String[0]);
            sb.setLength(0);
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            LogHelper.debug(sb.toString());
            database.execSQL(sb.toString(), new String[0]);
            sb.setLength(0);
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            LogHelper.debug(sb.toString());
            database.execSQL(sb.toString(), new String[0]);
            sb.setLength(0);
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            LogHelper.debug(sb.toString());
            database.execSQL(sb.toString(), new String[0]);
            sb.setLength(0);
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            LogHelper.debug(sb.toString());
            database.execSQL(sb.toString(), new String[0]);
            sb.setLength(0);
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            // The last two statements are stored in local variables before logging and execution,
            // but they are handled the same way as the ones before them.
            String sql = sb.toString();
            LogHelper.debug(sql);
            database.execSQL(sql, new String[0]);
            sb.setLength(0);
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            sb.append(H7d278fb7._se_v1("").intern());
            String lastSql = sb.toString();
            LogHelper.debug(lastSql);
            database.execSQL(lastSql, new String[0]);
        } catch (Throwable t) {
            // Same logging fallback as in resetTables; execution then continues with the schema
            // callbacks below.
            if (!LogHelper.error(t)) {
                t.printStackTrace();
            }
        }
        // Schema callbacks run even when the built-in statements failed, so an onCreated
        // implementation cannot assume those tables exist.
        List<TableSchema> list = this.tables;
        if (list == null) {
            return;
        }
        for (TableSchema tableSchema : list) {
            // Each callback has its own try, so one schema throwing does not stop the later
            // schemas from being created.
            try {
                tableSchema.onCreated(database);
            } catch (Throwable t) {
                if (!LogHelper.error(t)) {
                    t.printStackTrace();
                }
            }
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    @TargetApi(11)
    public synchronized void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // When getSdkInt reports below 11, the method returns without doing anything: no schema
        // callbacks, no reset and no file deletion.
        if (RomInfoProvider.getSdkInt() >= 11) {
            Object[] args = {Integer.valueOf(oldVersion), Integer.valueOf(newVersion)};
            LogHelper.infoFormatted(H7d278fb7._se_v1("").intern(), args);
            List<TableSchema> list = this.tables;
            if (list != null) {
                for (TableSchema tableSchema : list) {
                    try {
                        // Failures are logged through logThrowable at ERROR and do not stop the
                        // remaining schemas or the reset that follows.
                        tableSchema.onDowngrade(database, oldVersion, newVersion);
                    } catch (Throwable t) {
                        if (!LogHelper.logThrowable(LogState.ERROR, t)) {
                            t.printStackTrace();
                        }
                    }
                }
            }
            // The reset happens after all schema callbacks, so each schema sees the old tables
            // during its onDowngrade.
            if (!resetTables(database)) {
                String message = H7d278fb7._se_v1("").intern();
                LogHelper.log(LogState.WARN, message, new Object[0]);
                // The path is resolved with getDatabasePath from DATABASE_NAME alone.
                File databasePath = this.context.getDatabasePath(DATABASE_NAME);
                // canWrite is false for a missing file, so nothing is deleted in that case. The
                // result of delete is not checked.
                if (databasePath != null && databasePath.canWrite()) {
                    databasePath.delete();
                }
            } else {
                // Rebuilds the tables on the same open database and runs every TableSchema's
                // onCreated after its onDowngrade.
                onCreate(database);
            }
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public synchronized void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Object[] args = {Integer.valueOf(oldVersion), Integer.valueOf(newVersion)};
        // Logs the old and new version numbers before any schema is touched.
        LogHelper.infoFormatted(H7d278fb7._se_v1("").intern(), args);
        List<TableSchema> list = this.tables;
        if (list != null) {
            for (TableSchema tableSchema : list) {
                try {
                    // Each schema runs in its own try and sees the old tables, because the reset
                    // comes only after this loop.
                    tableSchema.onUpgrade(database, oldVersion, newVersion);
                } catch (Throwable t) {
                    if (!LogHelper.logThrowable(LogState.ERROR, t)) {
                        t.printStackTrace();
                    }
                }
            }
        }
        // If any reset statement throws, the tables are not rebuilt here. The method warns and
        // deletes the database file, leaving later opens to start from a new file.
        if (!resetTables(database)) {
            String message = H7d278fb7._se_v1("").intern();
            LogHelper.log(LogState.WARN, message, new Object[0]);
            File databasePath = this.context.getDatabasePath(DATABASE_NAME);
            if (databasePath != null && databasePath.canWrite()) {
                databasePath.delete();
            }
        } else {
            // On success the nine creation statements run again, followed by each schema's
            // onCreated, so a schema receives both onUpgrade and onCreated during one upgrade.
            onCreate(database);
        }
    }
}
