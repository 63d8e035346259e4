/*
 * Describes one database table for subclasses: its name, key column, index name, version and
 * module id, plus the SQL statements that build it. onUpgrade and onDowngrade run the same steps.
 * Each statement from getSqlStatements is executed after a decoded prefix, then onCreated is
 * called, and any failure is logged instead of thrown.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;

public abstract class TableSchema {
    public String tableName;
    public String keyColumn;
    public String indexName;
    public int version;
    public int moduleId;

    public abstract void setup(Context context, boolean enableLog, ReportOptions options);

    public abstract String[] getSqlStatements();
    public void onCreated(SQLiteDatabase database) {
    }

    public void onStrategyChanged(StrategyBean bean) {
    }
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            // getSqlStatements is called twice, so it must return the same statements each time;
            // null skips both execution and onCreated.
            if (getSqlStatements() != null) {
                for (String sq:getSqlStatements())
                    database.execSQL( StringDecoder._se_v1("").intern() + sq);
                onCreated(database);
            }
        } catch (Throwable e) {
            // The stack trace is printed only when LogHelper.error returns false.
            if (!LogHelper.error(e)) {
                e.printStackTrace();
            }
        }
    }

    public void onDowngrade(SQLiteDatabase database,int oldVersion, int newVersion) {
        try {
            if (getSqlStatements() != null) {
                for (String sq:getSqlStatements())
                    database.execSQL( StringDecoder._se_v1("").intern() + sq);
                onCreated(database);
            }

        } catch (Throwable e) {
            if (!LogHelper.error(e)) {
                e.printStackTrace();
            }
        }
    }
}
