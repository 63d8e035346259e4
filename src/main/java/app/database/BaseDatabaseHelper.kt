/*
 * Builds an SQLite open helper whose schema comes from a process-wide registry that maps keys to
 * creation SQL and is filled through register. onCreate runs each registered SQL statement.
 * onUpgrade and onDowngrade both go through recreate, which first runs a decoded prefix joined
 * with each key and then runs onCreate again. If that first pass throws, the database file is
 * removed instead. The schema version is fixed by getVersion, and changing it is what triggers the
 * upgrade or downgrade path.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import apkmanager.stringen.v1.StringDecoder
import app.logging.Logger2

abstract class BaseDatabaseHelper(
    private val context: Context,
    private val databaseName: String,
    factory: SQLiteDatabase.CursorFactory?
) : SQLiteOpenHelper(context, databaseName, factory, getVersion()) {

    /**
     * Returns true only when the statement for every registry key ran. The first exception stops
     * the loop, is logged and yields false, so keys handled before it have already been processed.
     */
    private fun createTables(db: SQLiteDatabase):Boolean {
        val tag = StringDecoder._se_v1("").intern();
        var result: Boolean = false;
        try {
            Logger2.info(tag, StringDecoder._se_v1("").intern());
            for (item in registry) {
                db.execSQL(StringDecoder._se_v1("").intern() + item.key);
            }

            result = true;
        } catch (e: Throwable) {
            Logger2.logThrowable(tag, e)
        }
        return result;
    }

    private fun deleteDatabase() {
        val tag = StringDecoder._se_v1("").intern();
        try {
            Logger2.info(tag, StringDecoder._se_v1("").intern());
            val dbFile = context.getDatabasePath(this.databaseName)
            // Deletion is attempted only when the file is writable; a missing or read-only file is
            // left in place without an error.
            if (dbFile.canWrite()) {
                dbFile.delete()
            }
        }
        catch (e: Throwable) {
            Logger2.logThrowable(tag, e)
        }
    }

    private fun recreate(db: SQLiteDatabase) {
        // onCreate is reached only after the key pass succeeded, so registered SQL is never run on
        // a database that the first pass failed on.
        if(createTables(db)) {
            onCreate(db);
        }
        else {
            // try delete
            deleteDatabase();
        }

    }

    override fun onCreate(db: SQLiteDatabase) {
        for (item in registry) {
            db.execSQL(item.value)
        }
    }

    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        val separator = StringDecoder._se_v1("").intern();
        val prefix = StringDecoder._se_v1("").intern();
        val tag = StringDecoder._se_v1("").intern();
        val msg = "$prefix$oldVersion$separator$newVersion";

        if(db == null)
        {
            Logger2.error(tag, msg + StringDecoder._se_v1("").intern());
        }
        else{
            Logger2.info(tag, msg);
            recreate(db);
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        val msg = StringDecoder._se_v1("").intern() + oldVersion + StringDecoder._se_v1("").intern() + newVersion;
        Logger2.info(StringDecoder._se_v1("").intern(), msg)
        recreate(db);
    }

    companion object{
        val registry:HashMap<String, String> = hashMapOf();
        fun getVersion():Int{ return 17; }
        /**
         * Empty keys or empty SQL are ignored. A repeated key replaces the earlier SQL, so each
         * key contributes one statement to onCreate.
         */
        fun register(key:String, sql:String){
            if(key.length > 0 && sql.length > 0) {
                registry[key] = sql;
            }
        }
    }
}
