package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.proguard.BlockCollector.BlockRecord;
import com.tencent.rmonitor.common.util.AppUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LooperReporter {
    public static final String EMPTY = "";

    public static void filterAndReport(final ConcurrentHashMap<Integer, BlockRecord> concurrentHashMap) {
        if (concurrentHashMap.isEmpty()) {
            app.logging.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } else {
            ThreadManager.runInMonitorThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ArrayList arrayList = new ArrayList();
                    for (Integer num : ((AbstractMap<Integer, BlockRecord>) concurrentHashMap).keySet()) {
                        BlockRecord blockRecord = (BlockRecord) concurrentHashMap.get(num);
                        if (LooperReporter.hasValidCost(blockRecord)) {
                            arrayList.add(blockRecord);
                        } else {
                            Logging.Logger2 logger2 = app.logging.Logger2.INSTANCE;
                            logger2.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                                    + blockRecord.cost + StringDecoder._se_v1("").intern() + blockRecord.detail);
                        }
                    }
                    LooperReporter.reportRecords(arrayList);
                }
            }, 0L);
        }
    }

    public static boolean hasValidCost(BlockRecord blockRecord) {
        return blockRecord != null && blockRecord.cost != 0;
    }

    public static void reportRecords(ArrayList<BlockRecord> arrayList) {
        String str = StringDecoder._se_v1("").intern();
        String str2 = StringDecoder._se_v1("").intern();
        try {
            if (arrayList.isEmpty()) {
                app.logging.Logger2.INSTANCE.i(str2, StringDecoder._se_v1("").intern());
            } else {
                JSONObject create = JsonFactory.createReportParams(AppState.CrashCore.application,
                        StringDecoder._se_v1("").intern(), str, AppState.CrashCore.userMeta);
                if (create == null) {
                    return;
                }
                JSONObject create2 = JsonFactory.createWithType(JsonFactory.SYSTEM_TYPE);
                create2.put(StringDecoder._se_v1("").intern(), AppUtil.getProcessName(AppState.CrashCore.application));
                create.put(StringDecoder._se_v1("").intern(), create2);
                JSONArray jSONArray = new JSONArray();
                Iterator<BlockRecord> it = arrayList.iterator();
                while (it.hasNext()) {
                    BlockRecord next = it.next();
                    if (next != null) {
                        jSONArray.put(next.toJson());
                    }
                }
                JSONObject jSONObject = new JSONObject();
                jSONObject.put(StringDecoder._se_v1("").intern(), jSONArray);
                create.put(StringDecoder._se_v1("").intern(), jSONObject);
                ReportData reportData = new ReportData(AppState.CrashCore.userMeta.uin, 1, str, create);
                ReportDataSender.SharedInstanceHolder.getInstance().reportPlugin(true, reportData);
                Reporting.ReportDispatcher.instance.reportNow(reportData, null);
            }
        } catch (Throwable th) {
            app.logging.Logger2.INSTANCE.logThrowableWithMessage(str2, StringDecoder._se_v1("").intern(), th);
        }
    }

    public static void submitRecords(ArrayList arrayList) {
        reportRecords(arrayList);
    }

    public static boolean isValidItem(BlockRecord blockRecord) {
        return hasValidCost(blockRecord);
    }
}
