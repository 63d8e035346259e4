/*
 * Each task registers its key and creation SQL in the shared schema registry when it is
 * constructed, and DatabaseManager runs it against the open database.
 */
package app.database

import android.database.sqlite.SQLiteDatabase
import app.callback.Callback2

abstract class DbTask(key:String, sql:String)
{
    init{
        DatabaseHelper.register(key, sql);
    }

    abstract fun execute(sqLiteDatabase: SQLiteDatabase, callback: Callback2):Int;

    abstract fun executeForResult(sqLiteDatabase: SQLiteDatabase, callback:Callback2):Any?;
}
