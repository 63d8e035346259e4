package com.tencent.rmonitor.manager

import android.text.TextUtils
import apkmanager.stringen.v1.H7d278fb7
import com.tencent.bugly.proguard.ab_2
import com.tencent.bugly.proguard.g3_2
import com.tencent.bugly.proguard.kh
import com.tencent.bugly.proguard.x0_2
import com.tencent.bugly.proguard.za_2
import com.tencent.rmonitor.base.db.table.b_2
import com.tencent.rmonitor.common.util.AppUtil
import app.database.DatabaseHelper
import app.logging.Logger2 as Logger

class LinkDataDBCacheMngImpl(private val cacheKey: String) : ab_2 {

    private var database: DatabaseHelper? = null

    private val capacity = 1000

    private fun openDatabase(): DatabaseHelper? {
        val context = g3_2.c()
        if (database == null && context != null) {
            database = DatabaseHelper.getInstance(g3_2.c())
            database?.manager?.open()
        }
        return database
    }

    override fun loadFromDB(packageName: String?, sessionId: String?): ArrayList<za_2>? {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(sessionId)) {
            Logger.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())
            return null
        }
        val db = openDatabase()
        if (db == null) {
            Logger.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())
            return null
        }

        val config = createConfig()
        config.e = packageName
        config.f = sessionId

        val table = b_2(config)
        return db.manager.executeForResult(table) { capacity } as ArrayList<za_2>
    }

    private fun createConfig(): x0_2 {
        val context = g3_2.c()
        val config = x0_2()
        config.b = AppUtil.getProcessName(context)
        config.a = cacheKey
        config.e = kh.a(context)
        config.f = kh.f
        return config
    }

    override fun saveToDB(record: za_2?): Boolean {
        if (record == null) {
            return false
        }

        val db = openDatabase()
        if (db == null) {
            Logger.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + record.b + H7d278fb7._se_v1("").intern() + record.e + H7d278fb7._se_v1("").intern())
            return false
        }

        val config = createConfig()
        val table = b_2(config, record)

        val ret = db.manager.execute(table) { 0 }
        // -1、-2 表示写入失败
        if (ret == -2 || ret == -1) {
            Logger.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + record.b + H7d278fb7._se_v1("").intern() + record.e + H7d278fb7._se_v1("").intern() + ret)
        }
        return ret != -1 && ret != -2
    }
}
