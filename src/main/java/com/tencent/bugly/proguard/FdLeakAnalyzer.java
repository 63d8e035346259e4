/*
 * Runs FD-leak analysis by passing collected records through fixed lists of BaseCallback probes.
 * analyze() builds an EventPayload and runs the type-1 probes on the given entry. It then collects
 * a type-2 record and runs the type-2 probes on it. Type-4 and type-3 records are added only when
 * FdLeakConfig enables them. Finally the reporter receives the payload. Each probe's ReportGroup
 * is added to the payload through applyProbe.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * FD 泄漏分析器。
 * 维护各文件类型对应的回调列表，按此列表依次处理检测结果。
 */
public class FdLeakAnalyzer {

    public static final String TAG = "RMonitor_FdLeak_Analyzer";

    /**
     * Probe lists keyed by record type; the static block fills only types 1 and 2, so getProbes
     * returns null for any other type.
     */
    public static final Map<Integer, BaseCallback[]> probesByType = new HashMap<>();

    public static final ReportCallback3[] allProbes;

    static {
        probesByType.put(1, new BaseCallback[]{
                new UsageMapFieldParser(),
                new CountMapFieldParser(),
                new FdTypeParser(),
                new SectionParser(),
                new ReportCountProvider(),
                new FdCountCollector(),
                new FdDetailCollector(),
                new TotalCountCollector(),
                new TotalCountProvider()
        });

        probesByType.put(2, new BaseCallback[]{
                new KeyCountMapper(),
        });

        allProbes = new ReportCallback3[]{
                new FdRatioProbe(),
                new FdSampleProbe(),
                new FdSnapshotProbe()
        };
    }

    public static ReportCallback3[] getAllProbes() {
        return allProbes;
    }

    public static BaseCallback[] getProbes(int type) {
        return probesByType.get(type);
    }

    /**
     * Records are appended in a fixed order: entry, then type 2, then type 4 if enabled, then type
     * 3 if enabled. Only the first two are run through probes.
     */
    public void analyze(int type, int pid, TaggedRecord entry, EventHandler reporter) {
        if (reporter != null) {
            reporter.reset();
        }

        ArrayList<TaggedRecord> inputs = new ArrayList<>();
        inputs.add(entry);

        EventPayload payload = new EventPayload(type, pid);
        // The payload holds this same list, so records added later in this method are still
        // visible through payload.items.
        payload.items = inputs;

        // The type-1 probes run only when the entry reports that it should be collected. Otherwise
        // the entry is still kept in the inputs.
        if (entry.shouldCollect()) {
            for (BaseCallback probe : getProbes(1)) {
                applyProbe(probe, payload, entry);
            }
        }

        TaggedRecord second = FileCollector.collectByType(2, reporter);
        inputs.add(second);

        if (second.shouldCollect()) {
            for (BaseCallback probe : getProbes(2)) {
                applyProbe(probe, payload, second);
            }
        }

        if (FdLeakConfig.isOreoFdCheckEnabled()) {
            TaggedRecord sr = FileCollector.collectByType(4, reporter);
            inputs.add(sr);
        }

        if (FdLeakConfig.shouldSample()) {
            TaggedRecord fr = FileCollector.collectByType(3, reporter);
            inputs.add(fr);
        }

        reporter.handleEvent(payload);
    }

    public final void applyProbe(BaseCallback probe, EventPayload payload, TaggedRecord entry) {
        ReportGroup item = probe.buildResponse(entry);
        payload.addEntry(item);
    }
}
