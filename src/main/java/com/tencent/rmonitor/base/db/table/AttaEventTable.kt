/*
 * Stores, reads and deletes SlaRecord rows in a SQLite table reached through
 * CrashCore.cacheManager?.manager, and is also a DbTask subclass. insert flattens a record into
 * ContentValues, writes it with replace, and stores the returned id back in the record's
 * errorCode. query turns each cursor row into a SlaRecord through cursorToAttaEvent, which uses
 * runIfSelected to read only the requested columns. reportEvents deletes the rows whose ids are
 * the errorCode values of the records given, so errorCode links an insert to a later delete. When
 * the cache manager or its manager is null, each of these three operations falls back to a
 * default: an empty list, -1, or 0.
 */
package com.tencent.rmonitor.base.db.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import apkmanager.stringen.v1.StringDecoder
import app.callback.Callback2
import app.database.DbTask
import app.logging.Logger2
import app.perf.stats.CrashCore
import com.tencent.bugly.proguard.StringAppender
import com.tencent.bugly.proguard.StringJoinUtils
import com.tencent.rmonitor.sla.SlaRecord

/**
 * Passes two decoded strings to DbTask; execute and executeForResult do no database work here, so
 * all reads and writes go through query, insert and reportEvents.
 */
class AttaEventTable : DbTask(
    StringDecoder._se_v1("").intern(),
    StringDecoder._se_v1("").intern()
) {

    /**
     * The companion has two ways of building an instance: a lazy shared one returned by
     * getInstance, and one built in init that is not kept.
     */
    companion object {
        /**
         * Built on the first getInstance call; SYNCHRONIZED mode makes concurrent first callers
         * wait for and share a single instance.
         */
        private val sharedInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AttaEventTable()
        }

        /**
         * Logs, then constructs an instance that is neither stored nor returned; getInstance hands
         * out the separate lazily built object instead.
         */
        init {
            Logger2.d(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern()
            )
            // An instance is built once while the class loads.
            AttaEventTable()
        }

        fun getInstance(): AttaEventTable {
            return sharedInstance
        }

        /**
         * Decodes the name anew on every call; query, insert and reportEvents decode their own
         * table argument rather than calling this.
         */
        fun getTableName(): String {
            return StringDecoder._se_v1("").intern()
        }
    }

    // Runs the callback when no column filter is given or the filter holds the column.
    private fun runIfSelected(
        column: String,
        columns: Array<out String>?,
        callback: () -> Unit
    ) {
        // isNullOrEmpty smart-casts columns to non-null for contains, so a null or empty filter
        // admits every column. Example: with columns = null every field is read; with arrayOf(c)
        // only the callback whose column equals c runs.
        if ((columns.isNullOrEmpty()) || columns.contains(column)) {
            callback()
        }
    }

    /**
     * Builds one SlaRecord from the cursor's current row; query calls it once per row, passing the
     * same columns array it queried with, so columns that were not fetched are not read.
     */
    private fun cursorToAttaEvent(
        selectedColumns: Array<out String>?,
        cursor: android.database.Cursor
    ): SlaRecord? {
        // Any exception from a read, such as using the -1 that getColumnIndex gives for a column
        // absent from the cursor, drops the whole row: the catch returns null and query skips it.
        try {
            val event =
                SlaRecord()

            // Each getter follows the SlaRecord field's type: getInt for errorCode, priority,
            // scene, status and level, getLong for eventTime and duration, and getString for the
            // rest.
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    errorCode =
                        cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    processName =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    appVersion =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    deviceModel =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    osVersion =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    sdkTag =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    url =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    channel =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    key =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    priority =
                        cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            // getLong keeps the full 64-bit value; getInt would cut it to 32 bits.
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    eventTime =
                        cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    scene =
                        cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    status =
                        cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    duration =
                        cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    action =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    message =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    stackTrace =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    threadName =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    level =
                        cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    carrier =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    networkType =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            // extra0 through extra13 are all read as strings, each under its own decoded column
            // name.
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    extra0 =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    extra1 =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    extra2 =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    extra3 =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    extra4 =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    extra5 =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    extra6 =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    extra7 =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    extra8 =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    extra9 =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    extra10 =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    extra11 =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    extra12 =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }
            runIfSelected(StringDecoder._se_v1("").intern(), selectedColumns) {
                with(event) {
                    extra13 =
                        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                }
            }

            // Fields whose columns were filtered out keep the values SlaRecord's constructor gave
            // them.
            return event
        } catch (t: Throwable) {
            return null
        }
    }

    /**
     * The arguments after columns are passed unchanged, in this order, to the manager's query. The
     * result is an empty list rather than null when nothing matches or no manager exists.
     */
    fun query(
        columns: Array<String>? = null,
        selection: String? = null,
        selectionArgs: Array<String>? = null,
        distinct: Boolean = false,
        groupBy: String? = null,
        having: String? = null,
        orderBy: String? = null,
        limit: String? = null
    ): List<SlaRecord> {
        // Logs the columns, selection, arguments and limit before querying; arrays are appended
        // through their default toString.
        Logger2.d(
            StringDecoder._se_v1("").intern(),
            StringAppender.appendPair(
                StringBuilder(StringDecoder._se_v1("").intern())
                    .append(columns)
                    .append(StringDecoder._se_v1("").intern())
                    .append(selection)
                    .append(StringDecoder._se_v1("").intern())
                    .append(selectionArgs),
                StringDecoder._se_v1("").intern(),
                limit
            )
        )
        // The ?. chain makes cursor null when cacheManager or its manager is null, and no query is
        // run then.
        val cursor = CrashCore.cacheManager?.manager?.query(
            StringDecoder._se_v1("").intern(),
            columns,
            selection,
            selectionArgs,
            distinct,
            groupBy,
            having,
            orderBy,
            limit
        )
        val list = ArrayList<SlaRecord>()
        // use closes the cursor when the block ends, including when something throws outside
        // cursorToAttaEvent's own catch.
        cursor?.use {
            // moveToNext starts from before the first row, so the loop visits each row exactly
            // once; an empty result skips the loop entirely.
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val event =
                        cursorToAttaEvent(
                            columns,
                            cursor
                        )
                    // Rows that came back as null are left out, so the list can be shorter than
                    // cursor.count.
                    event?.let {
                        list.add(event)
                    }
                }
            }
        }
        return list
    }


    /**
     * Returns 0 without using database or callback.
     */
    override fun execute(
        database: SQLiteDatabase,
        callback: Callback2
    ): Int {
        return 0
    }

    /**
     * Returns null without using either argument.
     */
    override fun executeForResult(
        database: SQLiteDatabase,
        callback: Callback2
    ): Any? {
        return null
    }

    /**
     * Writes the record with replace and returns the resulting id, or -1 when no manager is
     * available; the record's errorCode is overwritten with the same value.
     */
    fun insert(
        event: SlaRecord
    ): Int {
        val values = ContentValues()
        var identifyId: Int = event.errorCode
        val idColumn = StringDecoder._se_v1("").intern()
        // The id column is added only for a positive errorCode, so replace receives an existing id
        // only for a record that already has one; 0 or a negative value leaves the id column out
        // of the values.
        if (identifyId > 0) {
            values.put(idColumn, event.errorCode)
        }
        // All other fields are put every time, and a null string is stored in ContentValues as
        // null.
        values.put(StringDecoder._se_v1("").intern(), event.processName)
        values.put(StringDecoder._se_v1("").intern(), event.appVersion)
        values.put(StringDecoder._se_v1("").intern(), event.deviceModel)
        values.put(StringDecoder._se_v1("").intern(), event.osVersion)
        values.put(StringDecoder._se_v1("").intern(), event.sdkTag)
        values.put(StringDecoder._se_v1("").intern(), event.url)
        values.put(StringDecoder._se_v1("").intern(), event.channel)
        values.put(StringDecoder._se_v1("").intern(), event.key)
        values.put(StringDecoder._se_v1("").intern(), event.priority)
        values.put(StringDecoder._se_v1("").intern(), event.eventTime)
        values.put(StringDecoder._se_v1("").intern(), event.scene)
        values.put(StringDecoder._se_v1("").intern(), event.status)
        values.put(StringDecoder._se_v1("").intern(), event.duration)
        values.put(StringDecoder._se_v1("").intern(), event.action)
        values.put(StringDecoder._se_v1("").intern(), event.message)
        values.put(StringDecoder._se_v1("").intern(), event.stackTrace)
        values.put(StringDecoder._se_v1("").intern(), event.threadName)
        values.put(StringDecoder._se_v1("").intern(), event.level)
        values.put(StringDecoder._se_v1("").intern(), event.carrier)
        values.put(StringDecoder._se_v1("").intern(), event.networkType)
        values.put(StringDecoder._se_v1("").intern(), event.extra0)
        values.put(StringDecoder._se_v1("").intern(), event.extra1)
        values.put(StringDecoder._se_v1("").intern(), event.extra2)
        values.put(StringDecoder._se_v1("").intern(), event.extra3)
        values.put(StringDecoder._se_v1("").intern(), event.extra4)
        values.put(StringDecoder._se_v1("").intern(), event.extra5)
        values.put(StringDecoder._se_v1("").intern(), event.extra6)
        values.put(StringDecoder._se_v1("").intern(), event.extra7)
        values.put(StringDecoder._se_v1("").intern(), event.extra8)
        values.put(StringDecoder._se_v1("").intern(), event.extra9)
        values.put(StringDecoder._se_v1("").intern(), event.extra10)
        values.put(StringDecoder._se_v1("").intern(), event.extra11)
        values.put(StringDecoder._se_v1("").intern(), event.extra12)
        values.put(StringDecoder._se_v1("").intern(), event.extra13)

        // idColumn is passed to replace alongside the values; the ?: fallback turns a missing
        // cacheManager or manager into -1.
        identifyId =
            CrashCore.cacheManager?.manager?.replace(
                StringDecoder._se_v1("").intern(),
                idColumn,
                values
            )
                ?: -1
        // Writing the id back lets the same record be passed later to reportEvents, which ignores
        // records whose errorCode is not positive. Example: a fresh record with errorCode 0 whose
        // replace returns 7 ends with errorCode 7; with no manager it ends with -1, and
        // reportEvents will skip it.
        event.errorCode = identifyId
        return identifyId
    }

    /**
     * Deletes the rows whose ids are the positive errorCode values of the given records, and
     * returns the manager's delete result, or 0.
     */
    fun reportEvents(
        events: List<SlaRecord>
    ): Int {
        // Records with errorCode 0 or below, including ones whose insert stored -1, are dropped
        // before the id list is built.
        val validEvents = events.filter { event ->
            event.errorCode > 0
        }

        val eventIds = validEvents.map { event ->
            event.errorCode
        }

        // An empty id list returns 0 before any logging or delete, so the where clause is never
        // built around an empty join.
        if (eventIds.isEmpty()) {
            return 0
        }
        // The clause is a decoded prefix, the ids joined with a decoded separator, and a decoded
        // suffix; the ids are Ints, so their text goes straight into the clause. Example: ids 3, 5
        // and 9 appear in that order between prefix and suffix.
        val scentence = (StringDecoder._se_v1("").intern()
                + TextUtils.join(StringDecoder._se_v1("").intern(), eventIds)
                + StringDecoder._se_v1("").intern())
        // Logs the finished where clause before the delete.
        Logger2.d(
            StringDecoder._se_v1("").intern(),
            StringJoinUtils.concat(StringDecoder._se_v1("").intern(), scentence)
        )
        // delete gets null for its arguments because the ids are already in the clause; a null
        // cacheManager or manager gives 0.
        return CrashCore.cacheManager
            ?.manager
            ?.delete(
                StringDecoder._se_v1("").intern(),
                scentence,
                null
            ) ?: 0
    }

}
