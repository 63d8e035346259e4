/*
 * Keeps report records in the local database through the manager from CrashCore.cacheManager. Each
 * ReportData becomes a ReportDataTable row tagged with the app id, the current process name and
 * the app version. shouldUpload and shouldReport insert a new row with status SENT or TO_SEND,
 * shouldSave replaces an existing row by its id, and shouldDelete removes it. Each returns false
 * for null data or when no manager is available, and keeps the data's dbId in line with its row.
 */
package com.tencent.bugly.proguard;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.rmonitor.base.db.DBDataStatus;
import com.tencent.rmonitor.base.db.table.ReportDataTable;

import app.callback.Callback2;
import app.database.DatabaseHelper;
import app.database.DatabaseManager;
import app.perf.stats.CrashCore;

import kotlin.Pair;

public class ReportDbStore implements ReportFilter2 {

    /**
     * Passed to execute with each insert; it returns 0 every time.
     */
    public final Callback2 zeroProvider = new Callback2() {
        @Override
        public Object invoke() {
            return 0;
        }

    };

    /**
     * Returns null until CrashCore.cacheManager is set, and then every store operation returns
     * false.
     */
    public DatabaseManager getDatabase() {
        DatabaseHelper cacheManager = CrashCore.cacheManager;
        if (cacheManager != null) {
            return cacheManager.getManager();
        }
        return null;
    }

    // -1 and -2 are the database layer's failure results
    public boolean isValidRowId(int rowId) {
        return rowId != -1 && rowId != -2;
    }

    @Override
    public boolean shouldUpload(ReportData reportData) {
        return insertWithStatus(reportData, DBDataStatus.SENT);
    }

    public final boolean insertWithStatus(ReportData reportData, DBDataStatus status) {
        if (reportData == null) {
            return false;
        }

        DatabaseManager database = getDatabase();
        if (database != null) {
            ReportDataTable dbRecord = toDbRecord(reportData);
            dbRecord.setStatus(status);
            // The returned row id becomes the data's dbId, which later saves and deletes depend
            // on.
            int rowId = database.execute(dbRecord, zeroProvider);
            if (isValidRowId(rowId)) {
                reportData.setDbId(rowId);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldSave(ReportData reportData) {
        if (reportData == null) {
            return false;
        }

        // A dbId of 0 means there is no row yet, so saving inserts the data as TO_SEND instead of
        // replacing a row.
        if (reportData.getDbId() == 0) {
            return shouldReport(reportData);
        } else {
            ReportDataTable dbRecord = toDbRecord(reportData);
            DatabaseManager database = getDatabase();
            if (database != null) {
                ContentValues cv = dbRecord.toContentValues();
                Integer dbId = reportData.getDbId();
                String idColumn = StringDecoder._se_v1("").intern();
                cv.put(idColumn, dbId);
                int rowId = database.replace(StringDecoder._se_v1("").intern(), idColumn, cv);
                if (isValidRowId(rowId)) {
                    reportData.setDbId(rowId);
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public boolean shouldDelete(ReportData reportData) {
        if (reportData == null) {
            return false;
        }

        ReportDataTable dbRecord = toDbRecord(reportData);
        DatabaseManager database = getDatabase();
        if (database != null) {
            // The where clause and its arguments both come from the record built from this data.
            Pair idQueryPair = dbRecord.buildIdQuery();
            String whereClause = (String) idQueryPair.getFirst();
            String[] whereArgs = (String[]) idQueryPair.getSecond();
            int rowsAffected = database.delete(StringDecoder._se_v1("").intern(), whereClause, whereArgs);
            if (rowsAffected > 0) {
                // Setting dbId back to 0 marks the data as unsaved, so a later shouldSave inserts
                // a new row.
                reportData.setDbId(0);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean shouldReport(ReportData reportData) {
        return insertWithStatus(reportData, DBDataStatus.TO_SEND);
    }

    /**
     * Reads CrashCore.userMeta with no null check, so userMeta must be set before any store call
     * that reaches this method.
     */
    public ReportDataTable toDbRecord(@NonNull ReportData reportData) {
        UserMeta userMeta = CrashCore.userMeta;
        return new ReportDataTable(userMeta.appId, ProcessUtil.getCurrentProcessName(AppContextHolder.getContext()), userMeta.appVersion, reportData);
    }
}
