/*
 * Stores and loads rows in an SQLite database through one shared open helper, either on the
 * calling thread or on a worker task that reports back through a callback. A single instance is
 * created by the static factory and read back by the no-argument getter, and every database call
 * goes through the static helper that the constructor sets. Each synchronous operation opens the
 * writable database, runs one query, insert-or-replace or delete, passes its result to the
 * callback in a finally block, and closes the database afterwards only when the static close flag
 * is set. The asynchronous overloads pack their arguments into a nested thread object with an
 * operation code, and its run() dispatches back to the matching synchronous method. Two record
 * layouts are mapped between RecordRow objects and rows, and the list readers delete rows they
 * cannot convert.
 */
package com.tencent.bugly.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method that opens the database is synchronized on the instance, so two such operations
 * never overlap on one object; the asynchronous overloads take no lock and only queue work.
 */
public class h4_2 {
    // Close the database after every operation.
    public static boolean c = false;
    // Shared instance.
    public static h4_2 a;
    // Database open helper.
    public static DbOpenHelper b;

    /**
     * Returns the row count reported by SQLiteDatabase.delete, where a null where clause removes
     * every row. If the database is unavailable or the call throws, the count stays 0, and the
     * callback still receives that value from the finally block.
     */
    public final synchronized int a(String table, String whereClause, String[] whereArgs, StoreResultListener callback) {
        SQLiteDatabase db = null;
        int val = 0;
        try {
            db = b.getWritableDatabase();
            if (db != null) {
                val = db.delete(table, whereClause, whereArgs);
            }
        } catch (Throwable th) {
            if (!LogHelper.b(th)) {
                th.printStackTrace();
            }
        } finally {
            if (callback != null) {
                callback.a(Integer.valueOf(val));
            }
            // With the close flag set, the database is closed after each call, so every operation
            // obtains it again from the helper.
            if (c && db != null) {
                db.close();
            }
        }
        return val;
    }

    /**
     * Returns the row id of the written row, or -1 when the database is unavailable, the values
     * are null or the call throws. The callback receives the same value.
     */
    public final synchronized long a(String table, ContentValues values, StoreResultListener callback) {
        SQLiteDatabase db = null;
        long val = -1;
        try {
            db = b.getWritableDatabase();
            if (!(db == null || values == null)) {
                // replace is SQLite's insert-or-replace: a row that conflicts on a unique column
                // is removed and the new row is inserted in its place.
                long pk = db.replace(table, StringDecoder._se_v1("").intern(), values);
                // replace reports -1 on error, so any non-negative id counts as a success and each
                // outcome is logged with the table name.
                if (pk >= 0) {
                    LogHelper.a(StringDecoder._se_v1("").intern(), table);
                } else {
                    LogHelper.f(StringDecoder._se_v1("").intern(), table);
                }
                val = pk;
            }
        } catch (Throwable th) {
            if (!LogHelper.b(th)) {
                th.printStackTrace();
            }
        } finally {
            if (callback != null) {
                callback.a(Long.valueOf(val));
            }
            if (c && db != null) {
                db.close();
            }
        }
        return val;
    }

    /**
     * The cursor is returned open and the database is never closed here, even with the close flag
     * set, because the cursor still reads from it. The callback gets the same cursor before it is
     * returned, and whoever uses it last must close it.
     */
    public final synchronized Cursor a(boolean distinct, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit, StoreResultListener callback) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = b.getWritableDatabase();
            if (db != null) {
                cursor = db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            }
        } catch (Throwable th) {
            if (!LogHelper.b(th)) {
                th.printStackTrace();
            }
        } finally {
            if (callback != null) {
                callback.a(cursor);
            }
        }
        return cursor;
    }

    /**
     * Deletes rows by id and an optional key from the table named by a decoded constant, and
     * returns true only when at least one row was removed.
     */
    public final synchronized boolean a(int id, String key, StoreResultListener callback) {
        String keyInfix = StringDecoder._se_v1("").intern();
        String idOnlyPrefix = StringDecoder._se_v1("").intern();
        String idKeyPrefix = StringDecoder._se_v1("").intern();
        SQLiteDatabase db = null;
        boolean val = false;
        try {
            db = b.getWritableDatabase();
            if (db != null) {
                // A key that CrashUtils.isBlank rejects gives a clause of the id-only prefix plus
                // the id. Otherwise, for id 7 and key "k", the clause is the id-and-key prefix,
                // then "7", the infix, "k" and the closing constant.
                String whereClause = CrashUtils.isBlank(key) ? new StringBuilder(idOnlyPrefix).append(id).toString() : new StringBuilder(idKeyPrefix).append(id).append(keyInfix).append(key).append(StringDecoder._se_v1("").intern()).toString();
                int count = db.delete(StringDecoder._se_v1("").intern(), whereClause, null);
                LogHelper.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), Integer.valueOf(count));
                if (count > 0) {
                    val = true;
                }
            }
        } catch (Throwable th) {
            if (!LogHelper.b(th)) {
                th.printStackTrace();
            }
        } finally {
            if (callback != null) {
                callback.a(Boolean.valueOf(val));
            }
            if (c && db != null) {
                db.close();
            }
        }
        return val;
    }

    /**
     * This method takes no lock itself; the lock is taken inside c(record). A blank key makes
     * b(RecordRow) return null, so nothing is written and the result is false.
     */
    public final boolean a(int id, String key, byte[] bytes, StoreResultListener callback) {
        boolean val = false;
        try {
            RecordRow record = new RecordRow();
            record.a = id;
            record.f = key;
            // The stored time is the moment of the call in milliseconds, not a time supplied by
            // the caller.
            record.e = System.currentTimeMillis();
            record.g = bytes;
            val = c(record);
        } catch (Throwable th) {
            if (!LogHelper.b(th)) {
                th.printStackTrace();
            }
        } finally {
            if (callback != null) {
                callback.a(Boolean.valueOf(val));
            }
        }
        return val;
    }

    /**
     * Builds a map from key to data out of the rows b(id) returns. It returns null when b(id)
     * fails and an empty map when no readable rows exist. When two rows share a key, the one read
     * later wins.
     */
    public final Map<String, byte[]> a(int id, StoreResultListener callback) {
        Map<String, byte[]> result = null;
        try {
            List<RecordRow> records = b(id);
            if (records != null) {
                result = new HashMap<>();
                for (RecordRow record : records) {
                    // Rows whose data column is null are left out of the map.
                    if (record.g != null) {
                        result.put(record.f, record.g);
                    }
                }
            }
        } catch (Throwable th) {
            if (!LogHelper.b(th)) {
                th.printStackTrace();
            }
        } finally {
            if (callback != null) {
                callback.a(result);
            }
        }
        return result;
    }

    /**
     * Field b is static, so each construction replaces the helper used by every instance,
     * including the one already held by the factory.
     */
    public h4_2(Context context, List<TableSchema> schemaList) {
        b = new DbOpenHelper(context, schemaList);
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their context and
     * schema list.
     */
    public static synchronized h4_2 a(Context context, List<TableSchema> schemaList) {
        h4_2 dbManager;
        synchronized (h4_2.class) {
            if (a == null) {
                a = new h4_2(context, schemaList);
            }
            dbManager = a;
        }
        return dbManager;
    }

    /**
     * Returns null until the factory has been called once.
     */
    public static synchronized h4_2 a() {
        h4_2 dbManager;
        synchronized (h4_2.class) {
            dbManager = a;
        }
        return dbManager;
    }

    // When not synchronous, the operation runs on a worker thread and the result goes to the callback.
    public int a(String table, String whereClause, String[] whereArgs, StoreResultListener callback, boolean isSync) {
        // The 0 returned here is a placeholder, not a deleted count; the real count reaches only
        // the callback.
        if (!isSync) {
            a_2 task = new a_2(2, callback);
            task.a(table, whereClause, whereArgs);
            TaskExecutor.getInstance().execute(task);
            return 0;
        }
        return a(table, whereClause, whereArgs, callback);
    }

    public long a(String table, ContentValues values, StoreResultListener callback, boolean isSync) {
        // The 0 returned here is a placeholder and differs from the -1 failure value of the
        // synchronous path, so it says nothing about success.
        if (!isSync) {
            a_2 task = new a_2(1, callback);
            task.a(table, values);
            TaskExecutor.getInstance().execute(task);
            return 0;
        }
        return a(table, values, callback);
    }

    /**
     * Builds the row for d(record). Field a is written only when it is positive, so with 0 the
     * database assigns a new id. Fields b, c, d and e are always written and g only when it is
     * non-null; on replace, an omitted column takes its default value rather than the old one.
     */
    public ContentValues a(RecordRow record) {
        if (record == null) {
            return null;
        }
        try {
            ContentValues values = new ContentValues();
            if (record.a > 0) {
                values.put(StringDecoder._se_v1("").intern(), Long.valueOf(record.a));
            }
            values.put(StringDecoder._se_v1("").intern(), Integer.valueOf(record.b));
            values.put(StringDecoder._se_v1("").intern(), record.c);
            values.put(StringDecoder._se_v1("").intern(), record.d);
            values.put(StringDecoder._se_v1("").intern(), Long.valueOf(record.e));
            if (record.g != null) {
                values.put(StringDecoder._se_v1("").intern(), record.g);
            }
            return values;
        } catch (Throwable th) {
            if (!LogHelper.b(th)) {
                th.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Same as the full overload with no distinct flag, grouping, having, ordering or limit.
     */
    public Cursor a(String table, String[] columns, String selection, String[] selectionArgs, StoreResultListener callback, boolean isSync) {
        return a(false, table, columns, selection, selectionArgs, null, null, null, null, callback, isSync);
    }

    public Cursor a(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit, StoreResultListener callback, boolean isSync) {
        // On the asynchronous path the method returns null. The callback receives the cursor on
        // the worker, and run() closes it once the callback returns, so the callback must finish
        // reading it before it returns.
        if (!isSync) {
            a_2 task = new a_2(3, callback);
            task.a(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            TaskExecutor.getInstance().execute(task);
            return null;
        }
        return a(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit, callback);
    }

    /**
     * Reads the columns that a(RecordRow) writes. Any exception while reading, such as a missing
     * column, makes it return null, which the list reader treats as an unreadable row.
     */
    public RecordRow a(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            RecordRow item = new RecordRow();
            item.a = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            item.b = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            item.c = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            item.d = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            item.e = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            item.g = cursor.getBlob(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            return item;
        } catch (Throwable th) {
            if (!LogHelper.b(th)) {
                th.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Loads rows of one type, or of every type when the argument is negative. The database is
     * opened outside the try, so a failure to open propagates to the caller. It returns null when
     * the database is null or reading fails.
     */
    public synchronized List<RecordRow> a(int type) {
        List<RecordRow> result;
        String whereClause;
        SQLiteDatabase db;
        Cursor cursor;
        String wherePrefix = StringDecoder._se_v1("").intern();
        db = b.getWritableDatabase();
        cursor = null;
        if (db != null) {
            result = null;
            try {
                // For type 3 the clause is the decoded prefix plus "3"; for -1 the clause is null
                // and every row is read.
                if (type >= 0) {
                    whereClause = new StringBuilder(wherePrefix).append(type).toString();
                } else {
                    whereClause = null;
                }
                cursor = db.query(StringDecoder._se_v1("").intern(), null, whereClause, null, null, null, null);
                if (cursor != null) {
                    // Rows that cannot be read are collected and deleted.
                    StringBuilder ids = new StringBuilder();
                    result = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        // Rows a(Cursor) cannot convert are skipped in the result; the loop
                        // records their ids for the delete below.
                        RecordRow item = a(cursor);
                        if (item != null) {
                            result.add(item);
                            continue;
                        }
                        try {
                            // If even the id cannot be read, the row is only logged and stays in
                            // the table.
                            long id = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                            ids.append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern()).append(id);
                        } catch (Throwable th) {
                            LogHelper.f(StringDecoder._se_v1("").intern());
                        }
                    }
                    String idString = ids.toString();
                    if (idString.length() > 0) {
                        // substring(4) drops the first four characters of the built text, so the
                        // clause starts after what was appended ahead of the first id.
                        int deleteCount = db.delete(StringDecoder._se_v1("").intern(), idString.substring(4), null);
                        LogHelper.f(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), Integer.valueOf(deleteCount));
                    }
                }
                // The finally block runs before the caller gets the list: it closes the cursor
                // first, then the database if the flag is set, because the cursor depends on the
                // open database.
                return result;
            } catch (Throwable th2) {
                if (!LogHelper.b(th2)) {
                    th2.printStackTrace();
                }
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (c) {
                    db.close();
                }
            }
        } else {
            return null;
        }
    }

    public Map<String, byte[]> a(int id, StoreResultListener callback, boolean isSync) {
        // The null returned here is a placeholder; the map reaches only the callback.
        if (!isSync) {
            a_2 task = new a_2(5, callback);
            task.a(id);
            TaskExecutor.getInstance().execute(task);
            return null;
        }
        return a(id, callback);
    }

    /**
     * Deletes the rows whose ids are held in field a of the given records. A null or empty list
     * does nothing. Failures to open the database are not caught.
     */
    public synchronized void a(List<RecordRow> records) {
        if (records != null) {
            if (records.size() != 0) {
                SQLiteDatabase db = b.getWritableDatabase();
                if (db != null) {
                    StringBuilder ids = new StringBuilder();
                    for (RecordRow record : records) {
                        // Every id is preceded by the same separator constant, so the leading one
                        // is removed with substring(4) below.
                        ids.append(StringDecoder._se_v1("").intern()).append(record.a);
                    }
                    String idString = ids.toString();
                    if (idString.length() > 0) {
                        idString = idString.substring(4);
                    }
                    // idString already holds its own copy of the text, so clearing the builder
                    // does not affect the clause.
                    ids.setLength(0);
                    try {
                        int deleteCount = db.delete(StringDecoder._se_v1("").intern(), idString, null);
                        LogHelper.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), Integer.valueOf(deleteCount));
                    } catch (Throwable th) {
                        if (!LogHelper.b(th)) {
                            th.printStackTrace();
                        }
                    } finally {
                        if (c) {
                            db.close();
                        }
                    }
                }
            }
        }
    }

    public boolean a(int id, String key, StoreResultListener callback, boolean isSync) {
        // The false returned here is a placeholder; the real result reaches only the callback.
        if (!isSync) {
            a_2 task = new a_2(6, callback);
            task.a(id, key);
            TaskExecutor.getInstance().execute(task);
            return false;
        }
        return a(id, key, callback);
    }

    public boolean a(int id, String key, byte[] bytes, StoreResultListener callback, boolean isSync) {
        // The true returned here does not mean the data was stored; only the callback learns
        // whether it was.
        if (!isSync) {
            a_2 task = new a_2(4, callback);
            task.a(id, key, bytes);
            TaskExecutor.getInstance().execute(task);
            return true;
        }
        return a(id, key, bytes, callback);
    }

    /**
     * Builds the row for c(record) from fields a, f, e and g. It returns null when the key in
     * field f is blank, so c(record) fails without touching the database. Field a is written only
     * when it is positive, and g only when it is non-null.
     */
    public ContentValues b(RecordRow record) {
        if (record == null || CrashUtils.isBlank(record.f)) {
            return null;
        }
        try {
            ContentValues values = new ContentValues();
            if (record.a > 0) {
                values.put(StringDecoder._se_v1("").intern(), Long.valueOf(record.a));
            }
            values.put(StringDecoder._se_v1("").intern(), record.f);
            values.put(StringDecoder._se_v1("").intern(), Long.valueOf(record.e));
            if (record.g != null) {
                values.put(StringDecoder._se_v1("").intern(), record.g);
            }
            return values;
        } catch (Throwable th) {
            if (!LogHelper.b(th)) {
                th.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Reads back the four columns b(RecordRow) writes; any read exception makes it return null.
     */
    public RecordRow b(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            RecordRow item = new RecordRow();
            item.a = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            item.e = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            item.f = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            item.g = cursor.getBlob(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            return item;
        } catch (Throwable th) {
            if (!LogHelper.b(th)) {
                th.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Returns the readable rows stored under one id, deletes the unreadable ones, and returns null
     * on failure. The cursor and, when the flag is set, the database are closed in finally.
     */
    public final synchronized List<RecordRow> b(int id) {
        Cursor cursor;
        SQLiteDatabase db;
        String wherePrefix = StringDecoder._se_v1("").intern();
        cursor = null;
        db = null;
        try {
            db = b.getWritableDatabase();
            if (db == null) {
                return null;
            }
            String whereClause = new StringBuilder(wherePrefix).append(id).toString();
            cursor = db.query(StringDecoder._se_v1("").intern(), null, whereClause, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            StringBuilder ids = new StringBuilder();
            List<RecordRow> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                RecordRow item = b(cursor);
                if (item != null) {
                    result.add(item);
                    continue;
                }
                try {
                    // A string column of the broken row is collected for the delete. If it cannot
                    // be read either, the row is only logged and kept.
                    String value = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    ids.append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern()).append(value);
                } catch (Throwable e) {
                    LogHelper.f(StringDecoder._se_v1("").intern());
                }
            }
            if (ids.length() > 0) {
                // The id term is added after the collected terms, so the delete clause also names
                // the id being loaded. The first four characters are then dropped, as in the other
                // readers.
                ids.append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern()).append(id);
                int deleteCount = db.delete(StringDecoder._se_v1("").intern(), ids.toString().substring(4), null);
                LogHelper.f(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), Integer.valueOf(deleteCount));
            }
            return result;
        } catch (Throwable th) {
            if (!LogHelper.b(th)) {
                th.printStackTrace();
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (c && db != null) {
                db.close();
            }
        }
    }

    /**
     * Deletes rows for one id, or every row when the id is negative, because the null clause
     * matches everything. Opening the database is outside the try, so its failures propagate.
     */
    public synchronized void c(int id) {
        String whereClause;
        SQLiteDatabase db;
        String wherePrefix = StringDecoder._se_v1("").intern();
        db = b.getWritableDatabase();
        if (db != null) {
            try {
                if (id >= 0) {
                    whereClause = new StringBuilder(wherePrefix).append(id).toString();
                } else {
                    whereClause = null;
                }
                int deleteCount = db.delete(StringDecoder._se_v1("").intern(), whereClause, null);
                LogHelper.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), Integer.valueOf(deleteCount));
            } catch (Throwable th) {
                if (!LogHelper.b(th)) {
                    th.printStackTrace();
                }
            } finally {
                if (c) {
                    db.close();
                }
            }
        }
    }

    /**
     * Writes a keyed record through b(RecordRow). On success, the new row id is stored back into
     * field a, so a later save of the same object carries that id. It returns false for a null
     * record, a blank key, an unavailable database or a failed replace.
     */
    public final synchronized boolean c(RecordRow record) {
        if (record == null) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = b.getWritableDatabase();
            if (db != null) {
                ContentValues values = b(record);
                if (values != null) {
                    long id = db.replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), values);
                    if (id >= 0) {
                        LogHelper.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        // Storing the id makes later saves of this object write that id instead of
                        // letting the database assign a new one.
                        record.a = id;
                        return true;
                    }
                    return false;
                }
            }
            return false;
        } catch (Throwable th) {
            if (!LogHelper.b(th)) {
                th.printStackTrace();
            }
            return false;
        } finally {
            if (c && db != null) {
                db.close();
            }
        }
    }

    /**
     * Works like c(record) but writes the layout built by a(RecordRow) into its own table
     * constant; field a is likewise set to the new row id.
     */
    public synchronized boolean d(RecordRow record) {
        if (record == null) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = b.getWritableDatabase();
            if (db != null) {
                ContentValues values = a(record);
                if (values != null) {
                    long id = db.replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), values);
                    if (id >= 0) {
                        LogHelper.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        record.a = id;
                        return true;
                    }
                    return false;
                }
            }
            return false;
        } catch (Throwable th) {
            if (!LogHelper.b(th)) {
                th.printStackTrace();
            }
            return false;
        } finally {
            if (c && db != null) {
                db.close();
            }
        }
    }

    // Runs one database operation on its own thread.
    public class a_2 extends Thread {
        // Operation codes handled by run().
        public static final int t = 1;
        /**
         * Together with t these constants are 1 to 6, the same literals run() switches on: 1
         * insert, 2 delete, 3 query, 4 store data, 5 load map, 6 delete by id and key.
         */
        public static final int u = 2;
        public static final int v = 3;
        public static final int w = 4;
        public static final int x = 5;
        public static final int y = 6;
        // Table.
        public String d;
        // Values to insert.
        public ContentValues e;
        // Distinct flag of a query.
        public boolean f;
        // Columns of a query.
        public String[] g;
        // Selection of a query.
        public String h;
        // Selection arguments of a query.
        public String[] i;
        // Group by of a query.
        public String j;
        // Having of a query.
        public String k;
        // Order by of a query.
        public String l;
        // Limit of a query.
        public String m;
        // Where clause of a delete.
        public String n;
        // Where arguments of a delete.
        public String[] o;
        // Record id.
        public int p;
        // Record key.
        public String q;
        // Record data.
        public byte[] r;
        // Operation code.
        public int b;
        // Callback for the result.
        public StoreResultListener c;

        /**
         * The setter for the chosen operation must be called before the task is executed; run()
         * reads only the fields its case needs, and the others keep their defaults.
         */
        public a_2(int opType, StoreResultListener callback) {
            this.b = opType;
            this.c = callback;
        }

        public void a(int id) {
            this.p = id;
        }

        public void a(int id, String key) {
            this.p = id;
            this.q = key;
        }

        public void a(int id, String key, byte[] data) {
            this.p = id;
            this.q = key;
            this.r = data;
        }

        public void a(String table, ContentValues values) {
            this.d = table;
            this.e = values;
        }

        public void a(String table, String whereClause, String[] whereArgs) {
            this.d = table;
            this.n = whereClause;
            this.o = whereArgs;
        }

        public void a(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                String groupBy, String having, String orderBy, String limit) {
            this.f = distinct;
            this.d = table;
            this.g = columns;
            this.h = selection;
            this.i = selectionArgs;
            this.j = groupBy;
            this.k = having;
            this.l = orderBy;
            this.m = limit;
        }

        @Override
        public void run() {
            // Each case calls the synchronous method, which delivers the result through the
            // callback. An unknown code reaches default, does nothing and never calls the
            // callback.
            switch (b) {
                case 1:
                    h4_2.this.a(d, e, c);
                    return;
                case 2:
                    h4_2.this.a(d, n, o, c);
                    return;
                case 3: {
                    // The callback has already seen the cursor inside this call, so closing it
                    // here frees it once the callback is finished with it.
                    Cursor cursor = h4_2.this.a(f, d, g, h, i, j, k, l, m, c);
                    if (cursor != null) {
                        cursor.close();
                    }
                    break;
                }
                case 4:
                    h4_2.this.a(p, q, r, c);
                    return;
                case 5:
                    h4_2.this.a(p, c);
                    return;
                case 6:
                    h4_2.this.a(p, q, c);
                    return;
                default:
                    break;
            }
        }
    }
}
