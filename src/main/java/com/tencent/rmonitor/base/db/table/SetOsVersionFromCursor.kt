/*
 * When invoked, copies one named string column of the cursor's current row into the record's
 * osVersion.
 */
package com.tencent.rmonitor.base.db.table

import android.database.Cursor

import apkmanager.stringen.v1.StringDecoder

import com.tencent.rmonitor.sla.SlaRecord

internal class SetOsVersionFromCursor(
    private val attaEvent: SlaRecord,
    private val cursor: Cursor
) : () -> Unit {
    override fun invoke() {
        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())).apply {
            attaEvent.osVersion = this
        }
    }
}
