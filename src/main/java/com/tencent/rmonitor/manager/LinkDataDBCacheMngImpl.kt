/*
 * Saves StoredRecord entries to a local database and reads them back for a given package name and
 * session, serving as a RecordDelegate. Loading and saving both open the database lazily through
 * openDatabase. Both then build a RecordMeta with createConfig, keyed by the constructor's
 * cacheKey and the current process name, and run a PendingRecordTable query or write through the
 * database manager. Failures are logged and reported by returning null or false.
 */
package com.tencent.rmonitor.manager

import android.text.TextUtils
import apkmanager.stringen.v1.H7d278fb7
import com.tencent.bugly.proguard.AppContextHolder
import com.tencent.bugly.proguard.RecordDelegate
import com.tencent.bugly.proguard.AppSession
import com.tencent.bugly.proguard.RecordMeta
import com.tencent.bugly.proguard.StoredRecord
import com.tencent.rmonitor.base.db.table.PendingRecordTable
import com.tencent.rmonitor.common.util.AppUtil
import app.database.DatabaseHelper
import app.logging.Logger2 as Logger

class LinkDataDBCacheMngImpl(private val cacheKey: String) : RecordDelegate {

    /**
     * Cached helper, set on the first openDatabase call that finds an application context and
     * reused afterwards.
     */
    private var database: DatabaseHelper? = null

    /**
     * Value returned by the lambda that loadFromDB hands to executeForResult.
     */
    private val capacity = 1000

    /**
     * When no context exists it returns null and caches nothing, so a later call can still open
     * the database once the context is available.
     */
    private fun openDatabase(): DatabaseHelper? {
        val context = AppContextHolder.getContext()
        if (database == null && context != null) {
            database = DatabaseHelper.getInstance(AppContextHolder.getContext())
            database?.manager?.open()
        }
        return database
    }

    /**
     * Returns null if either argument is null or empty, or if no database can be opened; otherwise
     * returns the table query result cast to a list.
     */
    override fun loadFromDB(packageName: String?, sessionId: String?): ArrayList<StoredRecord>? {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(sessionId)) {
            Logger.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())
            return null
        }
        val db = openDatabase()
        if (db == null) {
            Logger.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())
            return null
        }

        // createConfig fills category and label for the current session; they are overwritten here
        // so the query targets the caller's package and session.
        val config = createConfig()
        config.category = packageName
        config.label = sessionId

        val table = PendingRecordTable(config)
        return db.manager.executeForResult(table) { capacity } as ArrayList<StoredRecord>
    }

    /**
     * Primary key is cacheKey, secondary key is the current process name, and category and label
     * come from AppSession for the current context.
     */
    private fun createConfig(): RecordMeta {
        val context = AppContextHolder.getContext()
        val config = RecordMeta()
        config.secondaryKey = AppUtil.getProcessName(context)
        config.primaryKey = cacheKey
        config.category = AppSession.a(context)
        config.label = AppSession.f
        return config
    }

    /**
     * A null record returns false without opening the database.
     */
    override fun saveToDB(record: StoredRecord?): Boolean {
        if (record == null) {
            return false
        }

        val db = openDatabase()
        if (db == null) {
            Logger.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + record.version + H7d278fb7._se_v1("").intern() + record.extra + H7d278fb7._se_v1("").intern())
            return false
        }

        val config = createConfig()
        val table = PendingRecordTable(config, record)

        val ret = db.manager.execute(table) { 0 }
        // -1、-2 表示写入失败
        if (ret == -2 || ret == -1) {
            Logger.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + record.version + H7d278fb7._se_v1("").intern() + record.extra + H7d278fb7._se_v1("").intern() + ret)
        }
        // Any other return value counts as success, for example 0 or 3 returns true, while -2 is
        // logged and returns false.
        return ret != -1 && ret != -2
    }
}
