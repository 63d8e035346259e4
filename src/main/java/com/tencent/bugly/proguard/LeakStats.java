package com.tencent.bugly.proguard;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.proguard.HeapDumpResults.DumpResult;
import com.tencent.rmonitor.base.meta.InspectUUID;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.logging.Logger2;
import app.perf.stats.CrashCore;
import heapdump.HeapDumpReader;
import heapdump.LeakAnalyzer;
import report.dispatch.ReportDispatcher;
import shark.HeapObject;

/**
 * Turns a heap dump taken for leaked objects into a leak report: finds each watched object in the dump
 * through its key's weak reference, lets shark find the path that still holds it, and builds the report.
 */
public class LeakStats {
    private static final String TAG = "RMonitor_memory_leak";

    /** The last leak report built (also handed to the report pipeline). */
    public volatile ReportData lastReport;

    /**
     * @param className  the dumped-for object's class
     * @param uuid       its key
     * @param result     the dump
     * @param leakedObj  the keys and classes of the other objects found leaked with it
     */
    public void reportLeak(String className, String uuid, DumpResult result, HashMap<String, String> leakedObj) {
        Set<String> keys = new HashSet<>(leakedObj.keySet());
        keys.add(uuid);
        try (HprofIndex index = HeapDumpReader.openHeapGraph(new File(result.filePath))) {
            Map<Long, String> idToKey = findWatched(index, keys);
            index.putObjectIds(className, idToKey.keySet());
            Map<Long, String> traces = LeakAnalyzer.findLeaks(index.getGraph(), index.getAllObjectIds());
            JSONObject leaks = new JSONObject();
            for (Map.Entry<Long, String> trace : traces.entrySet()) {
                leaks.put(idToKey.get(trace.getKey()), trace.getValue());
            }
            JSONObject params = new JSONObject();
            params.put("class_name", className);
            params.put("uuid", uuid);
            params.put("leaked_objects", new JSONObject(leakedObj));
            params.put("leak_traces", leaks);
            params.put("hprof_path", result.filePath);
            params.put("log_path", result.logPath);
            ReportData report = new ReportData(CrashCore.userMeta.uin, 1,
                    "leak", params);
            report.addFile(result.filePath, true, true);
            lastReport = report;
            ReportDispatcher.INSTANCE.reportNow(report, null);
            Logger2.INSTANCE.i(TAG, "leak report ", params.toString());
        } catch (Throwable t) {
            Logger2.INSTANCE.logThrowable(TAG, t);
        }
    }

    /** The dump's watched objects whose key is one of keys, by object id. */
    private static Map<Long, String> findWatched(HprofIndex index, Set<String> keys) {
        Map<Long, String> found = new HashMap<>();
        String keyClass = InspectUUID.class.getName();
        // one key class per class loader that loaded it
        Iterator<HeapObject.HeapClass> classes = index.getGraph().getClasses().iterator();
        while (classes.hasNext()) {
            HeapObject.HeapClass heapClass = classes.next();
            if (!keyClass.equals(heapClass.getName())) {
                continue;
            }
            Iterator<HeapObject.HeapInstance> instances = heapClass.getInstances().iterator();
            while (instances.hasNext()) {
                HeapObject.HeapInstance key = instances.next();
                String value = HeapDumpReader.readStringFieldFrom(key, keyClass, "uuid");
                if (!keys.contains(value)) {
                    continue;
                }
                HeapObject.HeapInstance ref = HeapDumpReader.getReferencedInstance(key, keyClass, "weakObj");
                HeapObject.HeapInstance watched = ref == null ? null
                        : HeapDumpReader.getReferencedInstance(ref, "java.lang.ref.Reference", "referent");
                if (watched != null) {
                    found.put(watched.getObjectId(), value);
                }
            }
        }
        return found;
    }
}
