package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.proguard.CustomDataReport.ReportDataSender;
import com.tencent.bugly.proguard.Database.DatabaseHelper;
import com.tencent.bugly.proguard.Database.DatabaseManager;
import com.tencent.bugly.proguard.MonitorConfig.ConfigHolder;
import app.logging.Logger2;
import com.tencent.bugly.proguard.PerfStats.BuglyContext;
import com.tencent.bugly.proguard.PerfStats.Record;
import com.tencent.rmonitor.base.db.table.AttaEventTable2;
import com.tencent.rmonitor.sla.SlaEventHelper;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Bugly 数据上报实现类
 */
public class DataReporter
        implements DbTask.Callback2 {

    public static final String EMPTY_STRING = "";

    @Override
    public Integer invoke() {
        return 0;
    }

    /**
     * 只查看第一个已注册的监听者，过程中出现的任何异常都被忽略。
     */
    public void drainQueue(final Record record) {
        try {
            Iterator iterator = ConfigHolder.reportListenerHolder.getListeners().iterator();
            if (iterator.hasNext()) {
                android.gov.nist.javax.sip.a_2.a(iterator.next());
                throw null;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 检查记录，未通过时记录日志；检查结果不为1时另外上报事件。
     *
     * @return 检查通过时返回true
     */
    public boolean reportError(String scene, Record info) {
        int warnings = LooperStateUtil.computeWarnings(info);
        if (warnings != 0) {
            String crashBeanStr;
            if (info == null) {
                crashBeanStr = StringDecoder.xorDecode("").intern();
            } else {
                crashBeanStr = info.toJson().toString();
            }
            Logger2.INSTANCE.info(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + scene + StringDecoder.xorDecode("").intern() + warnings + StringDecoder.xorDecode("").intern() + crashBeanStr);
            if (warnings != 1) {
                SlaEventHelper.reportEvent(StringDecoder.xorDecode("").intern(), scene, String.valueOf(warnings), ReportJsonFactory.toJsonString(BuglyContext.userMeta), crashBeanStr);
            }
        }
        return warnings == 0;
    }

    /**
     * 从上报自定义捕获的信息的代理中，获取额外的json数据；
     */
    public void readExtraJson(String scene, Record info) {
        JSONObject extra = new JSONObject();
        ReportDataSender.getInstance().reportWithCustom(true, scene, info.name, extra);
        String extraJosnKey = StringDecoder.xorDecode("").intern();
        if (extra.has(extraJosnKey)) {
            try {
                info.extra = extra.getJSONObject(extraJosnKey);
            } catch (Throwable e) {
            }
        }
    }


    public boolean insertRecord(String scene, Record info) {

        DatabaseHelper helper = BuglyContext.cacheManager;
        if (helper == null) {
            return false;
        }
        DatabaseManager manager = helper.getManager();
        if (manager == null) {
            return false;
        }
        AttaEventTable2 table = new AttaEventTable2(BuglyContext.getReportConfig(), scene, info);
        int result = manager.execute(table, this);
        if (result == -1) {
            Logger2.INSTANCE.error(StringDecoder.xorDecode("").intern(), scene + StringDecoder.xorDecode("").intern() + info.toJson());
        }
        return result == -1 ? false : true;
    }
}
