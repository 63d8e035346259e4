/*
 * Maps report records between ReportData objects and rows of one SQLite table, with each row tied
 * to an app id, process name and app version. Writing goes from a constructor that takes a
 * ReportData, through toContentValues, to the insert in execute. Reading goes from
 * executeForResult through buildQuery to the query, and each row becomes a ReportData via
 * toReportData. setStatus and setTimeRange only matter if they are called before execute or
 * executeForResult, because the row and the query read those fields at that point.
 */
package com.tencent.rmonitor.base.db.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import apkmanager.stringen.v1.StringDecoder
import app.database.DbTask
import app.logging.Logger2
import app.perf.stats.CrashCore
import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.rmonitor.base.db.DBDataStatus
import org.json.JSONObject
import app.callback.Callback2

// Decodes an encoded string constant and interns the result.
private fun decoded(encoded: String): String =
    (StringDecoder._se_v1(encoded) as java.lang.String).intern()

class ReportDataTable() :
    DbTask(
        decoded(""),
        decoded("")
    ) {

    companion object {
        // Instantiated once when the class is loaded.
        init {
            ReportDataTable()
        }

        fun getTableName(): String {
            return decoded("")
        }
    }

    private var appId: String = ""
    private var processName: String = ""
    private var appVersion: String = ""

    // This is written into every inserted row, and it stays TO_SEND unless setStatus is called
    // first.
    private var status: DBDataStatus = DBDataStatus.TO_SEND
    private var reportData: ReportData? = null

    // These are read only by the matcher value 2 in buildQuery, and they default to 0 when
    // setTimeRange was never called.
    private var startTime: Long = 0
    private var endTime: Long = 0

    constructor(appId: String, processName: String, appVersion: String) : this() {
        this.appId = appId
        this.processName = processName
        this.appVersion = appVersion
    }

    // Only this constructor sets reportData, so without it toContentValues returns null, execute
    // returns -1 and buildIdQuery returns a null pair.
    constructor(appId: String, processName: String, appVersion: String, reportData: ReportData) : this() {
        this.appId = appId
        this.processName = processName
        this.appVersion = appVersion
        this.reportData = reportData
    }

    // This reads the cursor's current row and returns null for a null cursor. A missing column
    // gives index -1, and the getter then throws to the caller.
    private fun toReportData(cursor: Cursor?): ReportData? {
        cursor?.let {
            // The uin passed here is replaced at once by the stored uin.
            val reportData = ReportData(CrashCore.userMeta.uin)
            reportData.dbId = it.getInt(it.getColumnIndex(decoded("")))
            reportData.reportType = it.getInt(it.getColumnIndex(decoded("")))
            reportData.uin = it.getString(it.getColumnIndex(decoded("")))

            val paramsStr = it.getString(it.getColumnIndex(decoded("")))
            // A null or empty string is skipped, and malformed JSON is ignored, so params keeps
            // whatever value the ReportData constructor gave it.
            if (paramsStr?.isNotEmpty() == true) {
                try {
                    reportData.params = JSONObject(paramsStr)
                } catch (e: Throwable) {
                }
            }

            return reportData
        }

        return null
    }

    // optLong gives 0 for a value that is not numeric, so a missing key, a non-numeric value or an
    // explicit 0 all fall back to the current time.
    private fun resolveSendTime(data: ReportData): Long {
        val key = decoded("")
        val sendTime: Long =
            if (data.params.has(key)) {
                data.params.optLong(key)
            } else {
                0L
            }

        return sendTime.takeIf { it != 0L } ?: System.currentTimeMillis()
    }

    override fun execute(database: SQLiteDatabase, dbMatcher: Callback2): Int {
        // SQLiteDatabase.insert returns the new row id, or -1 on error, and this narrows that id
        // to Int.
        val contentValues: ContentValues = toContentValues() ?: return -1
        return database.insert(
            decoded(""),
            decoded(""),
            contentValues
        ).toInt()
    }

    override fun executeForResult(
        database: SQLiteDatabase,
        dbMatcher: Callback2
    ): Any {
        val reportDataList: MutableList<ReportData> = mutableListOf()

        try {
            val (selection, selectionArgs) = buildQuery(dbMatcher)

            // Passing null columns selects every column, and use closes the cursor even if a row
            // conversion throws.
            database.query(
                decoded(""),
                null,
                selection,
                selectionArgs,
                null,
                null,
                null
            )?.use {
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop body
                // never runs.
                it.moveToFirst()
                while (!it.isAfterLast) {
                    val data: ReportData? = toReportData(it)
                    data?.let {
                        reportDataList.add(it)
                    }

                    it.moveToNext()

                }

            }

        } catch (e: Exception) {
            // Any failure is logged, and the rows collected before it are still returned.
            Logger2.logThrowable(decoded(""), e)
        }

        return reportDataList
    }

    fun buildQuery(dbMatcher: Callback2): Pair<String?, Array<String>?> {
        var selection: String? = null
        var selectionArgs: Array<String>? = null

        // The matcher result is compared as a value. true or 1 selects the three-day window, 2
        // selects the stored time range, and anything else filters only by app id and process
        // name.
        when (dbMatcher.invoke()) {
            true, 1 -> {
                selection = decoded("")
                selectionArgs = arrayOf(
                    appId,
                    processName,
                    DBDataStatus.SENT.value.toString(),
                    (System.currentTimeMillis() - 3 * 24 * 3600 * 1000).toString()
                )
            }
            2 -> {
                selection = decoded("")
                selectionArgs = arrayOf(
                    appId,
                    processName,
                    startTime.toString(),
                    endTime.toString()
                )
            }
            else -> {
                selection = decoded("")
                selectionArgs = arrayOf(
                    appId,
                    processName
                )
            }
        }
        return Pair(selection, selectionArgs)
    }

    // The pair is null for both parts when there is no reportData, and otherwise it matches on
    // that record's dbId.
    fun buildIdQuery(): Pair<String?, Array<String>?> {
        var selection: String? = null
        var selectionArgs: Array<String>? = null

        reportData?.let {
            selection = decoded("")
            selectionArgs = arrayOf(it.dbId.toString())
        }

        return Pair(selection, selectionArgs)
    }

    // let returns Unit when reportData exists, so the elvis return triggers only when reportData
    // is null.
    fun toContentValues(): ContentValues? {
        val contentValues = ContentValues()
        reportData?.let {
            contentValues.put(decoded(""), appId)
            contentValues.put(decoded(""), processName)
            contentValues.put(decoded(""), appVersion)
            contentValues.put(decoded(""), it.reportType)
            contentValues.put(decoded(""), it.params.toString())
            contentValues.put(decoded(""), false)
            contentValues.put(decoded(""), it.uin)
            contentValues.put(decoded(""), status.value)
            contentValues.put(decoded(""), resolveSendTime(it))
        } ?: return null

        return contentValues
    }

    fun setStatus(status: DBDataStatus) {
        this.status = status
    }

    fun setTimeRange(startTime: Long, endTime: Long) {
        this.startTime = startTime
        this.endTime = endTime
    }
}
