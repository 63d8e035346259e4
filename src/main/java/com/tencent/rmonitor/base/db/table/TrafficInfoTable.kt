/*
 * Stores, reads and deletes ReportInfo rows in a SQLite table, through
 * CrashCore.cacheManager?.manager, behind one lazily created shared instance. saveTrafficInfo
 * turns a ReportInfo into ContentValues, calls replace, and writes the returned number back into
 * retryCount. deleteRecord and deleteRecords then build their where clause from that same
 * retryCount. queryTrafficInfo walks a cursor and turns each row into a ReportInfo with
 * cursorToTrafficInfo. The execute overrides do no database work.
 */
package com.tencent.rmonitor.base.db.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import apkmanager.stringen.v1.StringDecoder
import com.tencent.bugly.proguard.StringJoinUtils
import com.tencent.rmonitor.base.db.DBDataStatus
import app.callback.Callback2
import app.database.DbTask
import app.logging.Logger2
import org.json.JSONObject
import app.perf.stats.CrashCore
import app.perf.stats.ReportInfo

/**
 * 流量监控表
 */
class TrafficInfoTable : DbTask(
    StringDecoder.xorDecode(""),
    StringDecoder.xorDecode("")
) {

    companion object {

        @JvmStatic
        val instance: TrafficInfoTable by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TrafficInfoTable() }

        val tableName: String
            get() = StringDecoder.xorDecode("")

    }

    /**
     * Fills only the columns the query selected; if any read or the JSON parse throws, the whole
     * row yields null and queryTrafficInfo drops it.
     */
    private fun cursorToTrafficInfo(columns: Array<String>?, cursor: Cursor): ReportInfo? {
        try {
            val trafficInfo = ReportInfo()
            // The key column is read back into retryCount, the same field saveTrafficInfo fills
            // with the replace result.
            runIfColumnSelected(StringDecoder.xorDecode(""), columns) { trafficInfo.retryCount = cursor.getInt(cursor.getColumnIndex(it)) }
            runIfColumnSelected(StringDecoder.xorDecode(""), columns) { trafficInfo.appId = cursor.getString(cursor.getColumnIndex(it)) }
            runIfColumnSelected(StringDecoder.xorDecode(""), columns) { trafficInfo.deviceName = cursor.getString(cursor.getColumnIndex(it)) }
            runIfColumnSelected(StringDecoder.xorDecode(""), columns) { trafficInfo.buildNumber = cursor.getString(cursor.getColumnIndex(it)) }
            runIfColumnSelected(StringDecoder.xorDecode(""), columns) { trafficInfo.deviceModel = cursor.getString(cursor.getColumnIndex(it)) }
            runIfColumnSelected(StringDecoder.xorDecode(""), columns) { trafficInfo.osVersion = cursor.getString(cursor.getColumnIndex(it)) }
            runIfColumnSelected(StringDecoder.xorDecode(""), columns) { trafficInfo.packageName = cursor.getString(cursor.getColumnIndex(it)) }
            runIfColumnSelected(StringDecoder.xorDecode(""), columns) { trafficInfo.channel = cursor.getString(cursor.getColumnIndex(it)) }
            runIfColumnSelected(StringDecoder.xorDecode(""), columns) { trafficInfo.startTime = cursor.getInt(cursor.getColumnIndex(it)) }
            runIfColumnSelected(StringDecoder.xorDecode(""), columns) { trafficInfo.endTime = cursor.getInt(cursor.getColumnIndex(it)) }
            runIfColumnSelected(StringDecoder.xorDecode(""), columns) { trafficInfo.sessionKey = cursor.getString(cursor.getColumnIndex(it)) }
            runIfColumnSelected(StringDecoder.xorDecode(""), columns) { trafficInfo.token = cursor.getString(cursor.getColumnIndex(it)) }
            // Extras come back as JSON text; a null or malformed value makes this row fail as a
            // whole.
            runIfColumnSelected(StringDecoder.xorDecode(""), columns) { trafficInfo.extras = JSONObject(cursor.getString(cursor.getColumnIndex(it))) }
            return trafficInfo
        } catch (t: Throwable) {
            return null
        }
    }

    // 未指定查询列，或查询列中包含该列时才执行
    private fun runIfColumnSelected(column: String, columns: Array<String>?, callback: (String) -> Unit) {
        // A null or empty column array means every column was selected, so each callback runs;
        // with columns = [x], only the callback for x runs.
        val allValid = if (columns == null || columns.isEmpty()) {
            true
        } else {
            columns.contains(column)
        }
        if (allValid) {
            callback(column)
        }
    }

    /**
     * Both overrides return fixed values (1 here, null below) without touching the database.
     */
    override fun execute(database: SQLiteDatabase, block: Callback2): Int {
        // no op
        return 1
    }

    override fun executeForResult(database: SQLiteDatabase, block: Callback2): Any? {
        // no op
        return null
    }

    fun deleteRecords(infos: List<ReportInfo>): Int {
        // Only keys above zero are kept, so records never saved, or whose replace returned -1, are
        // skipped.
        val infoList = infos.filter {
            it.retryCount > 0
        }
        val seqList = mutableListOf<Int>()
        infoList.forEach { info ->
            seqList.add(info.retryCount)
        }
        // With nothing to delete, it returns 0 without calling the manager.
        return if (seqList.isEmpty()) {
            0
        } else {
            // The where clause is the decoded prefix, then the keys joined by the decoded
            // separator, then the decoded suffix; keys 3 and 7 give prefix + "3" + separator + "7"
            // + suffix.
            val whereClause =
                StringBuilder(StringDecoder.xorDecode("")).append(
                    TextUtils.join(
                        StringDecoder.xorDecode(""),
                        seqList
                    )
                )
                    .append(StringDecoder.xorDecode("")).toString()
            // Returns the manager's delete result, or 0 when cacheManager or its manager is null.
            CrashCore.cacheManager?.manager?.delete(
                StringDecoder.xorDecode(""),
                whereClause,
                null
            ) ?: 0
        }
    }

    fun deleteRecord(info: ReportInfo): Int {
        // Only negative keys are rejected here, so a key of 0 still reaches delete, unlike in
        // deleteRecords.
        return if (info.retryCount < 0) {
            0
        } else {
            val whereClause = StringBuilder(StringDecoder.xorDecode("")).append(info.retryCount).toString()
            Logger2.d(
                StringDecoder.xorDecode(""),
                StringJoinUtils.concat(StringDecoder.xorDecode(""), whereClause)
            )
            CrashCore.cacheManager?.manager?.delete(
                StringDecoder.xorDecode(""),
                whereClause, null
            ) ?: 0
        }
    }

    fun queryTrafficInfo(
        columns: Array<String>?, selection: String?, selectionArgs: Array<String>?,
        distinct: Boolean, groupBy: String?, having: String?, orderBy: String?, limit: String?
    ): List<ReportInfo> {
        // A missing manager yields a null cursor and so an empty list.
        val cursor: Cursor? = CrashCore.cacheManager?.manager?.query(
            StringDecoder.xorDecode(""), columns, selection, selectionArgs,
            distinct, groupBy, having, orderBy, limit
        )
        val trafficInfoList = mutableListOf<ReportInfo>()
        // use closes the cursor even if a row throws; a zero-count cursor skips the loop entirely.
        cursor?.use {
            it.takeIf {
                it.count > 0
            }?.apply {
                while (moveToNext()) {
                    cursorToTrafficInfo(columns, this)?.let { info ->
                        trafficInfoList.add(info)
                    }
                }
            }
        }
        return trafficInfoList
    }

    // 插入一条数据
    fun saveTrafficInfo(trafficInfo: ReportInfo): Int {
        val values = ContentValues()

        // The key column is written only for a positive key, so a record that was never saved
        // leaves it out of the row.
        if (trafficInfo.retryCount > 0) {
            values.put(StringDecoder.xorDecode(""), trafficInfo.retryCount)
        }
        values.put(StringDecoder.xorDecode(""), trafficInfo.appId)
        values.put(StringDecoder.xorDecode(""), trafficInfo.deviceName)
        values.put(StringDecoder.xorDecode(""), trafficInfo.buildNumber)
        values.put(StringDecoder.xorDecode(""), trafficInfo.deviceModel)
        values.put(StringDecoder.xorDecode(""), trafficInfo.osVersion)
        values.put(StringDecoder.xorDecode(""), trafficInfo.packageName)
        values.put(StringDecoder.xorDecode(""), trafficInfo.channel)
        values.put(StringDecoder.xorDecode(""), trafficInfo.startTime)
        values.put(StringDecoder.xorDecode(""), trafficInfo.endTime)
        values.put(StringDecoder.xorDecode(""), trafficInfo.sessionKey)
        values.put(StringDecoder.xorDecode(""), trafficInfo.token)
        // Extras are stored as JSON text, which cursorToTrafficInfo parses back into a JSONObject.
        values.put(StringDecoder.xorDecode(""), trafficInfo.extras.toString())
        // 记录入库时间
        values.put(StringDecoder.xorDecode(""), System.currentTimeMillis())

        // Every saved row is given the TO_SEND status, whatever its earlier state.
        values.put(StringDecoder.xorDecode(""), DBDataStatus.TO_SEND.value)

        // Falls back to -1 when cacheManager or its manager is null.
        val result = CrashCore.cacheManager?.manager?.replace(
            StringDecoder.xorDecode(""),
            StringDecoder.xorDecode(""),
            values
        ) ?: -1
        // The result overwrites retryCount, so a later delete uses it as the key, and a -1 makes
        // both delete methods skip the record.
        trafficInfo.retryCount = result
        return result
    }
}
