/*
 * Persists pending records to SQLite and reads them back as a DbTask. execute inserts one row
 * built from the constructor's RecordMeta and StoredRecord and marks it TO_SEND. executeForResult
 * selects rows matching three RecordMeta keys and rebuilds a StoredRecord from each. Only
 * executeForResult uses its callback, which supplies the row limit.
 */
package com.tencent.rmonitor.base.db.table

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import apkmanager.stringen.v1.StringDecoder

import app.database.DbTask
import app.logging.Logger2
import app.callback.Callback2

import com.tencent.bugly.proguard.RecordMeta
import com.tencent.bugly.proguard.StoredRecord
import com.tencent.rmonitor.base.db.DBDataStatus

class PendingRecordTable @JvmOverloads constructor(private val meta: RecordMeta = RecordMeta(),
                                  private val entry: StoredRecord = StoredRecord()) : DbTask(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()) {
    companion object {
        // An instance is created once when the class is loaded.
        init {
            PendingRecordTable()
        }

        /**
         * intern() makes equal decoded names share one String instance.
         */
        fun getTableName(): String {
            return StringDecoder._se_v1("").intern()
        }
    }


    override fun execute(database: SQLiteDatabase, callback: Callback2): Int {
        val contentValues = ContentValues()
        contentValues.put(StringDecoder._se_v1("").intern(), meta.primaryKey)
        contentValues.put(StringDecoder._se_v1("").intern(), meta.secondaryKey)
        contentValues.put(StringDecoder._se_v1("").intern(), meta.description)
        contentValues.put(StringDecoder._se_v1("").intern(), meta.category)
        contentValues.put(StringDecoder._se_v1("").intern(), meta.label)
        contentValues.put(StringDecoder._se_v1("").intern(), entry.processName)
        contentValues.put(StringDecoder._se_v1("").intern(), entry.type)
        contentValues.put(StringDecoder._se_v1("").intern(), entry.name)
        contentValues.put(StringDecoder._se_v1("").intern(), entry.version)
        contentValues.put(StringDecoder._se_v1("").intern(), entry.extra)
        // This column gets an empty string on every insert, not a value from meta or entry.
        contentValues.put(StringDecoder._se_v1("").intern(), "")
        // Every new row starts in the TO_SEND status.
        contentValues.put(StringDecoder._se_v1("").intern(), DBDataStatus.TO_SEND.value)
        contentValues.put(StringDecoder._se_v1("").intern(), entry.timestamp)
        contentValues.put(StringDecoder._se_v1("").intern(), entry.expireTime)

        // SQLiteDatabase.insert returns the new row id, or -1 on error, and that Long is narrowed
        // to Int.
        return database.insert(StringDecoder._se_v1("").intern(), null, contentValues).toInt()
    }

    override fun executeForResult(database: SQLiteDatabase, callback: Callback2): Any? {
        val result = mutableListOf<StoredRecord>()
        try {
            // For example, a callback result of 5 becomes the LIMIT string "5", while 0 or -3
            // becomes null.
            val limit = callback.invoke() as Int

            val selection = StringDecoder._se_v1("").intern()
            // A non-positive limit means no row limit.
            database.query(StringDecoder._se_v1("").intern(),
                              null,
                              selection,
                              arrayOf(meta.primaryKey, meta.secondaryKey, meta.filterKey),
                              null, null,
                              StringDecoder._se_v1("").intern(),
                              limit.takeIf { it > 0 }?.toString())?.use { cursor ->
                cursor.moveToFirst()
                // For an empty result, moveToFirst leaves the cursor after the last row, so the
                // loop adds nothing and an empty list is returned.
                while (!cursor.isAfterLast) {
                    // This local creates one StoredRecord per row and shadows the constructor's
                    // entry, which stays unchanged.
                    val entry = StoredRecord()
                    entry.processName = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                    entry.type = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                    entry.name = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                    entry.version = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                    entry.extra = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                    entry.timestamp = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                    entry.expireTime = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
                    result.add(entry)
                    cursor.moveToNext()
                }
            }
        } catch (ex: Throwable) {
            // Any Throwable, including one thrown partway through the loop, is logged, and the
            // rows collected so far are still returned.
            Logger2.logThrowable(StringDecoder._se_v1("").intern(), ex)
        }

        return result
    }
}
