/*
 * Runs heap-dump diagnosis and reports the outcome to a ResultReceiver. run loads the dump at the
 * record's file path and stores the parsed index on the record. runAllTasks then runs each probe
 * against that record and hands every non-null result the shared leak map. The record carries
 * state between steps: loadReport writes a result code and message onto it on failure, and
 * runAllTasks reads the index back through getData, so setData must come first.
 */
package com.tencent.bugly.proguard;

import android.os.Bundle;
import android.os.ResultReceiver;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DiagnosisRunner {
    public static final String KEY_ERROR_MESSAGE = "";
    public static final String KEY_REPORT_PATH = "";
    public static final String KEY_RESULT_CODE = "";
    public static final String KEY_RESULT_LIST = "";
    public static final String KEY_TASK_NAME = "";

    /**
     * Any Throwable from the probe, errors included, is logged with the probe name and becomes a
     * null result, so one failing probe does not stop the rest.
     */
    public static ReportGroup runTask(ReportCallback3 reportCallback3, TaggedRecord taggedRecord) {
        try {
            return reportCallback3.buildResponse(taggedRecord);
        } catch (Throwable e) {
            BuglyLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + reportCallback3.getName() + StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    public static ArrayList<ReportGroup> runAllTasks(TaggedRecord taggedRecord) {
        ArrayList<ReportGroup> arrayList = new ArrayList<>();
        // If checkResponse rejects the record, no probe runs and the list comes back empty.
        if (CountingHandler.checkResponse(taggedRecord)) {
            ReportCallback3[] allProbes = FdLeakAnalyzer.getAllProbes();
            // Keyed by probe name: two probes sharing a name keep only the later result, and both
            // receive it in the second pass.
            HashMap hashMap = new HashMap(allProbes.length);
            for (ReportCallback3 reportCallback3 : allProbes) {
                ReportGroup runTask = runTask(reportCallback3, taggedRecord);
                hashMap.put(reportCallback3.getName(), runTask);
            }
            HprofIndex hprofIndex = (HprofIndex) taggedRecord.getData();
            // The leak search runs once over the whole graph, and every probe's onResult gets the
            // same map.
            Map findLeaks = heapdump.LeakAnalyzer.findLeaks(hprofIndex.getGraph(), hprofIndex.getAllObjectIds());
            for (ReportCallback3 reportCallback3 : allProbes) {
                ReportGroup threadInfoBundle = (ReportGroup) hashMap.get(reportCallback3.getName());
                // Failed probes (null result) get no onResult and add nothing to the list, but are
                // still logged; list order follows the probe array.
                if (threadInfoBundle != null) {
                    reportCallback3.onResult(hprofIndex, threadInfoBundle, findLeaks);
                    arrayList.add(threadInfoBundle);
                }
                BuglyLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + threadInfoBundle);
            }
        }
        return arrayList;
    }

    public static void run(TaggedRecord taggedRecord, ResultReceiver resultReceiver) {
        String tag = StringDecoder._se_v1("").intern();
        if (resultReceiver == null) {
            BuglyLog.error(tag, StringDecoder._se_v1("").intern());
            return;
        }
        Bundle bundle = new Bundle();
        int i = 0;
        if (taggedRecord == null) {
            BuglyLog.error(tag, StringDecoder._se_v1("").intern());
            // A null record gets code 8 and an empty bundle.
            resultReceiver.send(8, bundle);
            return;
        }
        BuglyLog.info(tag, StringDecoder._se_v1("").intern());
        HprofIndex loadReport = loadReport(taggedRecord);
        taggedRecord.setData(loadReport);
        String name = taggedRecord.getMessage();
        bundle.putString(StringDecoder._se_v1("").intern(), name);
        // After a thrown load failure, loadReport has already put code 7 or 6 and the message on
        // the record.
        if (loadReport == null) {
            resultReceiver.send(taggedRecord.getResultCode(), bundle);
            return;
        }
        ArrayList<ReportGroup> results = runAllTasks(taggedRecord);
        bundle.putSerializable(StringDecoder._se_v1("").intern(), results);
        // i is never changed, so success sends 0 with the message and the possibly empty result
        // list.
        resultReceiver.send(i, bundle);
    }

    // Result code 7 marks an out-of-memory failure, 6 any other load failure.
    public static HprofIndex loadReport(TaggedRecord taggedRecord) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            return heapdump.HeapDumpReader.openHeapGraph(new File(taggedRecord.getFilePath()));
        } catch (OutOfMemoryError e) {
            BuglyLog.error(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            taggedRecord.setResultCode(7);
            taggedRecord.setMessage(e.getMessage());
        } catch (Throwable e) {
            BuglyLog.error(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            taggedRecord.setResultCode(6);
            taggedRecord.setMessage(e.getMessage());
        }
        return null;
    }
}
