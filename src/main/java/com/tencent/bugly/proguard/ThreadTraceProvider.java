/*
 * A looper lag provider that samples the looper thread's stacks with QuickJavaThreadTrace and
 * reports them when a message runs too long. init must run first, since it creates the trace,
 * stores the listener and builds a handler on the monitor thread. dispatchStart starts the trace
 * for each message and dispatchEnd stops it. Only a message whose cost exceeds the lag threshold
 * has its samples fetched and reported. The report then runs on the monitor thread, groups runs of
 * identical stacks into JSON on the monitor info and hands it to the listener.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.thread.trace.QuickJavaThreadTrace;
import com.tencent.rmonitor.looper.MonitorInfo;
import com.tencent.rmonitor.looper.provider.BaseLooperProvider;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadTraceProvider extends BaseLooperProvider {
    /**
     * Set by init and called on the handler thread in reportStacks; it is null before init.
     */
    public LooperObserver.Listener listener = null;
    public Handler handler = null;
    public QuickJavaThreadTrace quickTrace = null;
    public static final int MAX_STACK_COUNT = 100;

    public class StackGroup {
        public int count;
        public long endTime;
        public int index;
        public long startTime;
        public String stack;
    }

    @Override
    public void checkStackTraceNormal() {
    }

    @Override
    public void dispatchEnd(@NotNull MonitorInfo monitorInfo, long endTime, long cost) {
        QuickJavaThreadTrace trace = this.quickTrace;
        if (trace != null) {
            trace.stop();
        }
        // A message at or below minIntervalMs is dropped here after the trace is stopped, so only
        // slow messages cost a stack fetch.
        if (cost > getLagParam().minIntervalMs) {
            appendData(monitorInfo);
            QuickJavaThreadTrace trace2 = this.quickTrace;
            ArrayList<StackSample> samples = trace2.getStackTraces(monitorInfo.getLastStackRequestTime(), endTime);
            // The report works on monitorInfo.copy() rather than the live object, because the rest
            // runs later on the handler thread.
            reportStacks(monitorInfo.copy(), samples);
        }
    }

    @Override
    public void dispatchStart(@NotNull MonitorInfo monitorInfo, long startTime) {
        QuickJavaThreadTrace trace = this.quickTrace;
        if (trace != null) {
            trace.start();
        }
    }

    @Override
    public boolean init(@NotNull LooperObserver.Listener listener) {
        if (this.quickTrace == null) {
            // A config that is not a LooperConfig falls back to tracing on and extra info off.
            SamplingConfig config = ConfigManager.INSTANCE.getConfig().getPluginConfig(StringDecoder._se_v1("").intern()).config;
            boolean traceEnabled;
            boolean extraInfoEnabled;
            if (config instanceof LooperConfig) {
                LooperConfig looperConfig = (LooperConfig) config;
                traceEnabled = looperConfig.isTraceEnabled();
                extraInfoEnabled = looperConfig.isExtraInfoEnabled();
            } else {
                traceEnabled = true;
                extraInfoEnabled = false;
            }
            this.quickTrace = new QuickJavaThreadTrace(getLooperThread(), traceEnabled, extraInfoEnabled);
            // An invalid trace makes init fail before the listener and handler are set.
            if (!this.quickTrace.isValid()) {
                return false;
            }
        }
        // A second init reuses the existing trace but replaces the listener and handler and sets
        // the trace up again.
        this.listener = listener;
        // The cast binds before the multiplication, so minIntervalMs is truncated to int and then
        // multiplied by 1000; 200 ms gives 200000.
        this.quickTrace.setup((int) getLagParam().minIntervalMs * 1000, 100);
        this.quickTrace.start();
        this.handler = new Handler(ThreadManager.getMonitorThreadLooper());
        return true;
    }

    public boolean isSupported() {
        return QuickJavaThreadTrace.isSupported();
    }

    /**
     * release only stops the trace, while stopTrace destroys it, and neither clears quickTrace.
     */
    @Override
    public void release() {
        QuickJavaThreadTrace trace = this.quickTrace;
        if (trace != null) {
            trace.stop();
        }
    }

    public final void reportStacks(MonitorInfo info, ArrayList<StackSample> stacks) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                long totalCost;
                // The sample count, the quick-trace flag and a zero delay are recorded before
                // grouping. The cost is the sum of every sample's costInUs, or 0 when there are no
                // samples.
                info.setCollectStackMsgCount(stacks.size());
                info.setQuickTraceFlag(true);
                info.setCollectStackMsgDelayInMs(0L);
                if (stacks.size() > 0) {
                    Iterator<StackSample> it = stacks.iterator();
                    totalCost = 0;
                    while (it.hasNext()) {
                        totalCost += it.next().costInUs;
                    }
                } else {
                    totalCost = 0;
                }
                info.setCollectStackMsgCostInUs(totalCost);
                JSONObject jSONObject = new JSONObject();
                JSONArray jSONArray = new JSONArray();
                try {
                    ArrayList<StackGroup> groupStacks = groupStacks(stacks);
                    if (groupStacks != null) {
                        if (groupStacks.size() > 0) {
                            Iterator<StackGroup> it2 = groupStacks.iterator();
                            while (it2.hasNext()) {
                                StackGroup next = it2.next();
                                JSONObject jSONObject2 = new JSONObject();
                                jSONObject2.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                                jSONObject2.put(StringDecoder._se_v1("").intern(), info.getThreadName());
                                jSONObject2.put(StringDecoder._se_v1("").intern(), info.getThreadId());
                                jSONObject2.put(StringDecoder._se_v1("").intern(), next.index);
                                jSONObject2.put(StringDecoder._se_v1("").intern(), next.count);
                                jSONObject2.put(StringDecoder._se_v1("").intern(), next.startTime);
                                jSONObject2.put(StringDecoder._se_v1("").intern(), next.endTime);
                                jSONObject2.put(StringDecoder._se_v1("").intern(), next.stack);
                                jSONArray.put(jSONObject2);
                            }
                        }
                    }
                    jSONObject.put(StringDecoder._se_v1("").intern(), jSONArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                info.setFullStack(jSONObject);
                listener.onAfterStack(info);
            }
        });
    }

    // Merges consecutive samples with the same stack into one group.
    public final ArrayList<StackGroup> groupStacks(ArrayList<StackSample> arrayList) {
        if (arrayList.size() <= 0) {
            return null;
        }
        StackGroup stackGroup = new StackGroup();
        stackGroup.startTime = arrayList.get(0).time;
        // Each group runs from its first sample's time to its last sample's time plus that
        // sample's costInUs integer-divided by 1000. For example, A at 10 costing 2500 and A at 13
        // costing 1000 give one A group from 10 to 14 with count 2. A following B at 20 costing
        // 999 then gives group index 1, spanning 20 to 20.
        stackGroup.endTime = arrayList.get(0).time + (arrayList.get(0).costInUs / 1000);
        stackGroup.count = 1;
        stackGroup.index = 0;
        stackGroup.stack = arrayList.get(0).stack;
        ArrayList<StackGroup> arrayList2 = new ArrayList<>();
        arrayList2.add(stackGroup);
        int i = 1;
        for (int i2 = 1; i2 < arrayList.size(); i2++) {
            // Only the latest group is compared, so a stack that returns after a different one
            // starts a new group with the next index.
            if (arrayList.get(i2).stack.equals(stackGroup.stack)) {
                stackGroup.count++;
                stackGroup.endTime = arrayList.get(i2).time + (arrayList.get(i2).costInUs / 1000);
            } else {
                StackGroup stackGroup2 = new StackGroup();
                stackGroup2.startTime = arrayList.get(i2).time;
                stackGroup2.endTime = arrayList.get(i2).time + (arrayList.get(i2).costInUs / 1000);
                stackGroup2.count = 1;
                stackGroup2.stack = arrayList.get(i2).stack;
                stackGroup2.index = i;
                arrayList2.add(stackGroup2);
                i++;
                stackGroup = stackGroup2;
            }
        }
        return arrayList2;
    }

    public void stopTrace() {
        QuickJavaThreadTrace trace = this.quickTrace;
        if (trace != null) {
            trace.destroy();
        }
    }
}
