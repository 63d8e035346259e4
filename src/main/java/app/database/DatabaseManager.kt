/*
 * Wraps one shared writable SQLite database behind a singleton, opened through the helper when the
 * instance is first built. Each operation first checks that the database is present and open, then
 * rereads the field and calls the matching SQLiteDatabase method or a DbTask. Integer results
 * follow one convention: -2 when there is no open database, -1 when the call throws (the exception
 * is logged), and otherwise the value from SQLite or the task. Methods that return objects use
 * null for both failure cases. close clears the singleton, so the next getInstance builds and
 * opens a fresh manager.
 */
package app.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import apkmanager.stringen.v1.StringDecoder
import app.callback.Callback2
import app.logging.Logger2
import com.tencent.rmonitor.base.db.DBDataStatus
import com.tencent.rmonitor.base.db.table.AttaEventTable
import com.tencent.rmonitor.base.db.table.AttaEventTable2
import com.tencent.rmonitor.base.db.table.PendingRecordTable
import com.tencent.rmonitor.base.db.table.ReportDataTable
import com.tencent.rmonitor.base.db.table.TrafficInfoTable

class DatabaseManager private constructor() {
    /**
     * Null until open succeeds with a non-null helper. If opening failed it stays null or closed,
     * which makes every operation return its no-database value.
     */
    private var database:SQLiteDatabase? = null;
    var helper: DatabaseHelper? = null;
    fun close() {
        val db = this.database;
        if(db != null && db.isOpen)
        {
            db.close()
            // The singleton is cleared only when a database was actually open and closed here;
            // closing an unopened manager keeps it as the instance.
            instance = null;
        }
    }

    /**
     * Returns the number of deleted rows. It returns 0 if the field turns null between the two
     * checks, -1 on an exception and -2 when no open database exists.
     */
    fun delete(table: String, whereClause: String?, whereArgs: Array<String>?): Int {
        val db = this.database;
        if(db != null && db.isOpen)
        {
            return try {
                val db = this.database;
                if(db != null)
                {
                    db.delete(table, whereClause, whereArgs)
                }
                else{
                    0;
                }
            } catch (e: Exception) {
                Logger2.logThrowable(StringDecoder._se_v1("").intern(), e);
                -1;
            };
        }
        else
        {
            return -2;
        }
    }

    fun deleteSent(table: String, isDeleteNoCached: Boolean): Int {
        return if(isDeleteNoCached)
        {
            // 259200000 ms is three days (3 × 24 × 3600 × 1000), so the second argument is the
            // time three days before now. For now = 1,000,000,000,000 the cutoff is
            // 999,740,800,000.
            val expiredThreshold = System.currentTimeMillis()-259200000;
            val arr = arrayOf(DBDataStatus.SENT.value.toString(), expiredThreshold.toString());
            this.delete(table, StringDecoder._se_v1("").intern(), arr);
        }
        else
        {
            // Without the cutoff only the SENT status value is bound, so this where clause takes a
            // single argument.
            val arr = arrayOf(DBDataStatus.SENT.value.toString());

            this.delete(table, StringDecoder._se_v1("").intern(), arr);
        }
    }

    /**
     * Hands the open database to the task and passes the task's integer result through unchanged.
     */
    fun execute(task: DbTask, callback: Callback2): Int {
        val db = this.database;
        if(db != null && db.isOpen)
        {
            return try {
                val db = this.database;
                if(db != null)
                {
                    task.execute(db, callback);
                }
                else{
                    -2;
                }
            } catch (e: Exception) {
                Logger2.logThrowable(StringDecoder._se_v1("").intern(), e);
                -1;
            };
        }
        else
        {
            return -2;
        }
    }

    fun open() {
        val db = this.database;
        // Reopening happens only when there is no database or it was closed; an already open
        // database is reused.
        if(db == null || db.isOpen == false)
        {
            try {
                val helper0 = this.helper;
                if(helper0 != null) {
                        this.database = helper0.writableDatabase;
                    }
                else {
                    // Without a helper the field is reset to null, so later calls report that
                    // there is no database.
                    this.database = null;
                }
            } catch (e: SQLiteException) {
                Logger2.logThrowable(
                    StringDecoder._se_v1("").intern(),
                    e);
            }
        }
    }

    fun query(
        table: String,
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        distinct: Boolean = false,
        groupBy: String? = null,
        having: String? = null,
        orderBy: String? = null,
        limit: String? = null
    ): Cursor? {
        // Returns null when the database is not open or the query throws. A non-null cursor
        // belongs to the caller, who must close it.
        var cursor: Cursor? = null;
        val db = this.database;
        if(db != null && db!!.isOpen)
        {
            cursor = try {
                val db = this.database;
                if(db != null)
                {
                    db!!.query(
                        distinct, table, columns,
                        selection, selectionArgs, groupBy, having, orderBy, limit
                    )
                }
                else{
                    null;
                }
            } catch (e: Exception) {
                Logger2.logThrowable("", e);
                null;
            };
        }
        return cursor;
    }

    /**
     * Returns the row id from SQLiteDatabase.replace converted with toInt(). replace itself
     * returns -1 on error, so -1 can come either from SQLite or from the exception branch.
     */
    fun replace(table:String, nullColumnHack:String, values:ContentValues):Int{
        val db1 = this.database;
        if(db1 != null && db1!!.isOpen)
        {
            return try {
                // database may has not been opened.
                val db = this.database;
                if(db != null)
                {
                    db.replace(table, nullColumnHack, values).toInt();
                }
                else{
                    -2;
                }
            }
            catch (ex:Exception){
                Logger2.logThrowable(StringDecoder._se_v1("").intern(), ex);
                -1;
            }
        }
        else{
            return -2;
        }
    }
    /**
     * Here both the closed-database case and the exception case yield null, so a task whose own
     * result is null looks the same as a failure.
     */
    fun executeForResult(task: DbTask, callback: Callback2): Any?{
        val db = this.database;
        if(db != null && db.isOpen)
        {
            return try {
                val db = this.database;
                if(db != null)
                {
                    task.executeForResult(db, callback);
                }
                else{
                    null;
                }
            } catch (e: Exception) {
                Logger2.logThrowable(StringDecoder._se_v1("").intern(), e);
                null;
            };
        }
        return null;
    }

    fun updateStatus(table: String, dbId: Long, status: Int): Int {
        val db = this.database;
        if(db != null && db.isOpen)
        {
            try {
                // Only these three status values are written. Any other value returns -1 without
                // touching the table.
                return if (status == DBDataStatus.TO_SEND.value
                    || status == DBDataStatus.SENT.value
                    || status == DBDataStatus.SENT_FAIL.value
                ) {
                    val cv = ContentValues()
                    cv.put(StringDecoder._se_v1("").intern(), status)
                    val args = arrayOf(dbId.toString())
                    val db = this.database;
                    if(db != null) {
                        // Returns the count of updated rows; dbId is the one argument bound into
                        // the where clause.
                        db.update(table, cv, StringDecoder._se_v1("").intern(), args);
                    }
                    else {
                        0;
                    }
                } else {
                    -1
                }
            } catch (e: Exception) {
                Logger2.logThrowable(StringDecoder._se_v1("").intern(), e);
                return -1
            }
        }
        else{
            return -2;
        }
    }

    companion object {
        @Volatile private var instance: DatabaseManager? = null;
        /**
         * Table names gathered from the imported table classes, in a fixed order.
         */
        val tables:ArrayList<String> = arrayListOf(AttaEventTable2.getTableName(),
            ReportDataTable.getTableName(), AttaEventTable.getTableName(), TrafficInfoTable.tableName,
            PendingRecordTable.getTableName()
        );

        /**
         * Uses double-checked locking: the volatile field is read without the lock, and creation
         * plus opening happen inside it so only one manager is built.
         */
        fun getInstance(helper:DatabaseHelper): DatabaseManager {
            return instance?:synchronized(this)
            {
                // synchronize while assigning value
                instance?:DatabaseManager().also{
                    // The helper is set before open runs. The finally publishes the manager even
                    // if open throws, so a failed open still leaves a shared instance whose
                    // database is null.
                    dm -> dm.helper = helper;
                    // the initial instance will be opened, then shared.
                    try { dm.open(); } finally { instance = dm; }
                }
            };
        }
    }
}
