/*
 * Fills in the empty fields of SLA records with defaults taken from CrashCore's user metadata, the
 * application, and the ne_2 and SystemVersion helpers. A string field that already has a value is
 * kept as it is, and each default lambda runs only when its field is null or empty. Event time
 * keeps any positive value already set, while duration is overwritten with the current time on
 * every call.
 */
package com.tencent.rmonitor.sla

import android.text.TextUtils
import apkmanager.stringen.v1.StringDecoder
import com.tencent.bugly.proguard.ne_2
import com.tencent.bugly.proguard.SystemVersion
import com.tencent.rmonitor.common.util.AppUtil
import app.perf.stats.CrashCore

object AttaEventHelper {

    /**
     * Returns value when it is non-empty; otherwise it calls the provider once and turns a null
     * result into "", so the result is never null.
     */
    private fun valueOrDefault(value: String?, defaultProvider: () -> String?): String =
        if (TextUtils.isEmpty(value)) defaultProvider() ?: "" else value!!

    /**
     * 补全 SlaRecord 的公共字段。
     */
    fun fillBaseInfo(record: SlaRecord) {
        // 进程名 -> appVersion
        record.processName = valueOrDefault(record.processName) {
            CrashCore.userMeta.appVersion
        }

        // 应用版本
        record.appVersion = valueOrDefault(record.appVersion) {
            AppUtil.getAppVersion(CrashCore.application)
        }

        // 机型
        record.deviceModel = valueOrDefault(record.deviceModel) {
            CrashCore.application?.packageName ?: ""
        }

        // 系统版本 -> appKey-appId
        record.osVersion = valueOrDefault(record.osVersion) {
            val userMeta = CrashCore.userMeta
            "${userMeta.appKey}-${userMeta.appId}"
        }

        // URL -> UIN
        record.url = valueOrDefault(record.url) {
            CrashCore.userMeta.uin
        }

        // 渠道
        record.channel = valueOrDefault(record.channel) {
            StringDecoder._se_v1("").intern()
        }

        // 事件时间
        record.eventTime = if (record.eventTime > 0) {
            record.eventTime
        } else {
            System.currentTimeMillis()
        }

        // 耗时上报时间（此处用当前时间戳）
        record.duration = System.currentTimeMillis()

        // Action -> uniqueId
        record.action = valueOrDefault(record.action) {
            CrashCore.userMeta.userSetUniqueID
        }

        // 错误信息
        record.message = valueOrDefault(record.message) {
            SystemVersion.a(
                ne_2.k().c(),
                ne_2.o.g()
            )
        }

        // 堆栈
        record.stackTrace = valueOrDefault(record.stackTrace) {
            ne_2.k().b()
        }

        // 线程名
        record.threadName = valueOrDefault(record.threadName) {
            ne_2.k().d()
        }

        // 运营商 -> appId
        record.carrier = valueOrDefault(record.carrier) {
            CrashCore.userMeta.appId
        }

        // 网络类型
        record.networkType = valueOrDefault(record.networkType) {
            SystemVersion.b(
                ne_2.k().c(),
                ne_2.o.g()
            )
        }
    }

    /**
     * 批量补全公共字段
     */
    fun fillBaseInfoBatch(events: List<SlaRecord>) {
        // Mutates each record in place, in list order; an empty list does nothing.
        events.forEach { fillBaseInfo(it) }
    }
}
