/*
 * Writes one event row per execute call, and reads stored rows back with their JSON column parsed
 * and grouped by a key column. The secondary constructors fill info, eventId and extra before the
 * task runs. execute copies them into ContentValues with the status TO_SEND. executeForResult
 * passes info's b, a and c plus eventId as query arguments. The companion joins two info fields
 * into one key, and splits a key back into two parts.
 */
package com.tencent.rmonitor.base.db.table

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import apkmanager.stringen.v1.StringDecoder

import app.callback.Callback2
import app.database.DbTask
import app.perf.stats.PerfSample

import com.tencent.bugly.proguard.x0_2
import com.tencent.rmonitor.base.db.DBDataStatus

import app.logging.Logger2

import org.json.JSONObject

class AttaEventTable2() : DbTask(
    StringDecoder._se_v1("").intern(),
    StringDecoder._se_v1("").intern()
) {
    /**
     * The defaults let the no-argument constructor build a usable instance; the secondary
     * constructors overwrite these fields after delegating to it.
     */
    private var info: x0_2 = x0_2()
    private var eventId: String = ""
    private var extra: PerfSample = PerfSample()

    constructor(info: x0_2, eventId: String) : this() {
        this.info = info
        this.eventId = eventId
    }

    /**
     * Same as the two-argument form, except that extra replaces the default PerfSample.
     */
    constructor(info: x0_2, eventId: String, extra: PerfSample) : this() {
        this.info = info
        this.eventId = eventId
        this.extra = extra
    }

    companion object {

        // An instance is created once when the class is loaded.
        init {
            AttaEventTable2()
        }

        fun getTableName(): String = StringDecoder._se_v1("").intern()

        /**
         * Joins the string forms of info.e and info.f with nothing between them, so "ab" and "cd"
         * give "abcd".
         */
        fun toKey(info: x0_2): String {
            return "${info.e}${info.f}"
        }

        /**
         * split always returns at least one element, so key1 is never null. A key without the
         * separator gives (key, ""), and parts after the second are dropped: "x", "y", "z" yields
         * ("x", "y").
         */
        fun splitPair(key: String): Pair<String, String> {
            val tmp = key.split(
                StringDecoder._se_v1("").intern()
            )
            val key1: String = tmp.getOrNull(0) ?: ""
            val key2: String = if (tmp.size >= 2) tmp[1] else ""
            return key1 to key2
        }
    }

    /**
     * The order b, a, c, eventId must match the order of the placeholders in selection(), because
     * SQLite binds the arguments by position.
     */
    fun selectionArgs(): Array<String> = arrayOf(
        info.b,
        info.a,
        info.c,
        eventId
    )

    fun selection(): String {
        return StringDecoder._se_v1("").intern()
    }

    override fun execute(db: SQLiteDatabase, beforeTableCreated: Callback2): Int {
        val contentValues = ContentValues().apply {
            put(
                StringDecoder._se_v1("").intern(),
                info.b
            )
            put(
                StringDecoder._se_v1("").intern(),
                info.a
            )
            put(
                StringDecoder._se_v1("").intern(),
                info.c
            )
            put(
                StringDecoder._se_v1("").intern(),
                toKey(info)
            )
            put(
                StringDecoder._se_v1("").intern(),
                info.g
            )
            put(
                StringDecoder._se_v1("").intern(),
                extra.name
            )
            put(
                StringDecoder._se_v1("").intern(),
                eventId
            )
            put(
                StringDecoder._se_v1("").intern(),
                extra.toJson().toString()
            )
            put(
                StringDecoder._se_v1("").intern(),
                DBDataStatus.TO_SEND.value
            )
            put(
                StringDecoder._se_v1("").intern(),
                extra.startTime
            )
        }
        // SQLiteDatabase.insert returns the new row ID, or -1 on failure; toInt keeps only the low
        // 32 bits of that Long.
        return db.insert(
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            contentValues
        ).toInt()
    }

    override fun executeForResult(db: SQLiteDatabase, beforeTableCreated: Callback2): Any {
        val result = HashMap<String, ArrayList<JSONObject>>()
        try {
            // A null cursor returns the empty map at once.
            val cursor = db.query(
                StringDecoder._se_v1("").intern(),
                null,
                selection(),
                selectionArgs(),
                null,
                null,
                StringDecoder._se_v1("").intern()
            ) ?: return result
            cursor.use {
                // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
                // runs.
                it.moveToFirst()
                while (!it.isAfterLast) {
                    val stateKey = it.getString(
                        it.getColumnIndex(
                            StringDecoder._se_v1("").intern()
                        )
                    )
                    // The cursor must advance before continue, or the loop would read the same row
                    // forever.
                    if (stateKey.isNullOrEmpty()) {
                        it.moveToNext()
                        continue
                    }
                    // Rows that share a key go into one list, in the order the query returned
                    // them.
                    val list = result.getOrPut(stateKey) { ArrayList() }
                    val extraInfoJsonStr = it.getString(
                        it.getColumnIndex(StringDecoder._se_v1("").intern())
                    )
                    // A null or malformed string throws here. The catch below then logs the error
                    // and ends the loop, and the map still holds the rows grouped so far.
                    val extraInfoJson = JSONObject(extraInfoJsonStr)
                    list.add(extraInfoJson)
                    it.moveToNext()
                }
            }
        } catch (e: Exception) {
            Logger2.logThrowable(
                StringDecoder._se_v1("").intern(), e
            )
        }
        return result
    }
}
