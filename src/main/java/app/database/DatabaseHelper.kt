/*
 * Keeps one process-wide helper, created lazily with double-checked locking, and forwards schema
 * registration to the shared registry in the base helper.
 */
package app.database

import android.content.Context
import apkmanager.stringen.v1.StringDecoder

class DatabaseHelper(context: Context) : BaseDatabaseHelper(
    context, StringDecoder._se_v1("").intern(), null)
{
    /**
     * Ties a manager to this helper. If a manager already exists, that instance is returned with
     * the helper it already holds.
     */
    val manager:DatabaseManager = DatabaseManager.getInstance(this);
    companion object {
        @Volatile private var instance:DatabaseHelper? = null;
        fun getInstance(context: Context):DatabaseHelper{
            return instance?:synchronized(this){
                instance?:DatabaseHelper(context).also{
                    instance = it;
                }
            }
        }
        fun register(key:String, sql:String){
            BaseDatabaseHelper.register(key, sql);
        }
    }
}
