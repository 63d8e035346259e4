/*
 * Checks, enriches and stores performance samples for reporting. reportError gets a warning count
 * from LooperStateUtil, logs the sample's JSON when the count is nonzero, and also raises an SLA
 * event when the count is anything other than 1. readExtraJson lets ReportDataSender fill a JSON
 * object, then copies one keyed sub-object into the sample's extra field. insertRecord wraps the
 * sample in an AttaEventTable2 and runs it through the cache manager's database manager, passing
 * the reporter itself into execute; its invoke always returns 0.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import app.callback.Callback2;
import app.database.DatabaseHelper;
import app.database.DatabaseManager;
import app.logging.Logger2;
import app.perf.stats.CrashCore;
import app.perf.stats.PerfSample;
import com.tencent.rmonitor.base.db.table.AttaEventTable2;
import com.tencent.rmonitor.sla.SlaEventHelper;

import org.json.JSONObject;

/**
 * Bugly 数据上报实现类
 */
public class DataReporter
        implements Callback2 {

    public static final String EMPTY_STRING = "";

    @Override
    public Integer invoke() {
        return 0;
    }

    /**
     * Hands the record to the host's report listeners: the first commit keeps only a cast of the
     * first listener and {@code throw null} inside a catch-all (the call itself is lost), and no
     * listener type in the tree takes a record, so nothing is handed on.
     */
    public void drainQueue(final PerfSample record) {
    }

    /**
     * 检查记录，未通过时记录日志；检查结果不为1时另外上报事件。
     *
     * @return 检查通过时返回true
     */
    public boolean reportError(String scene, PerfSample info) {
        // A count of 0 means the sample passed, and the return value is exactly that test, so any
        // nonzero count yields false even after logging.
        int warnings = LooperStateUtil.computeWarnings(info);
        if (warnings != 0) {
            String crashBeanStr;
            // A null sample is still logged, with a fixed string in place of its JSON, because
            // computeWarnings runs before any null check.
            if (info == null) {
                crashBeanStr = StringDecoder.xorDecode("").intern();
            } else {
                crashBeanStr = info.toJson().toString();
            }
            Logger2.INSTANCE.info(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + scene + StringDecoder.xorDecode("").intern() + warnings + StringDecoder.xorDecode("").intern() + crashBeanStr);
            // A count of 1 is only logged. A count of 2 or -1 also sends an SLA event with the
            // scene, the count as text, the user metadata as JSON and the sample JSON.
            if (warnings != 1) {
                SlaEventHelper.reportEvent(StringDecoder.xorDecode("").intern(), scene, String.valueOf(warnings), JsonFactory.toJsonString(CrashCore.userMeta), crashBeanStr);
            }
        }
        return warnings == 0;
    }

    /**
     * 从上报自定义捕获的信息的代理中，获取额外的json数据；
     */
    public void readExtraJson(String scene, PerfSample info) {
        JSONObject extra = new JSONObject();
        // The sender fills extra in place, and info must not be null here because info.name is
        // read.
        ReportDataSender.getInstance().reportWithCustom(true, scene, info.name, extra);
        String extraJosnKey = StringDecoder.xorDecode("").intern();
        // If the key is absent, or its value is not a JSON object (the exception is swallowed),
        // info.extra keeps its previous value.
        if (extra.has(extraJosnKey)) {
            try {
                info.extra = extra.getJSONObject(extraJosnKey);
            } catch (Throwable e) {
            }
        }
    }


    public boolean insertRecord(String scene, PerfSample info) {

        DatabaseHelper helper = CrashCore.cacheManager;
        // Returns false without writing while either the cache helper or its database manager is
        // unavailable.
        if (helper == null) {
            return false;
        }
        DatabaseManager manager = helper.getManager();
        if (manager == null) {
            return false;
        }
        AttaEventTable2 table = new AttaEventTable2(CrashCore.buildReportConfig(), scene, info);
        int result = manager.execute(table, this);
        // Only -1 is treated as failure; any other result, including 0, counts as success.
        if (result == -1) {
            Logger2.INSTANCE.error(StringDecoder.xorDecode("").intern(), scene + StringDecoder.xorDecode("").intern() + info.toJson());
        }
        return result == -1 ? false : true;
    }
}
