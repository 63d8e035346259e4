/*
 * Times each message a looper dispatches and keeps the results in a 100-slot ring buffer.
 * onDispatchStart and onDispatchEnd measure wall time from the passed clock and CPU time from the
 * thread clock. A dispatch over 200 ms becomes a normal record, and shorter ones are summed into a
 * merged record once their total passes 200 ms. An idle gap over 1000 ms between dispatches
 * becomes a start record. getRecords copies the buffer oldest first plus any unflushed merged
 * total, and while it runs, addRecord parks new records that the next addRecord moves into the
 * buffer. getQueueMessages separately snapshots queued messages by reflection.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.looper.ILooperDispatchListener;
import com.tencent.bugly.common.utils.AndroidVersion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LooperMonitor2 implements ILooperDispatchListener {
    /**
     * addRecord compares against the literal 500 with <=, so up to 501 records can wait in
     * pendingRecords; later ones are dropped.
     */
    public static final int MAX_QUEUE_SIZE = 500;
    public static final int MAX_SLOTS = 100;
    public static final int MAX_STACK_ITEMS = 50;
    public static final long SAMPLE_INTERVAL_MS = 30;
    /**
     * Used by both branches of onDispatchEnd: a single dispatch above it is recorded alone, and
     * merged short dispatches are flushed once their sum rises above it.
     */
    public static final long SLOW_THRESHOLD_MS = 200;
    /**
     * An idle gap longer than this, from one dispatch's end to the next one's start, is recorded
     * as a TYPE_START record.
     */
    public static final long START_THRESHOLD_MS = 1000;
    public static final int TYPE_MERGED = 1;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_START = 2;
    /**
     * Zero means no dispatch is in progress: onDispatchEnd ignores calls while it is not positive
     * and sets it back to 0 when done.
     */
    public long dispatchStartTime = 0;
    public long dispatchStartCpuTime = 0;
    public String dispatchName = "";
    /**
     * End time of the latest finished dispatch, never reset, so onDispatchStart measures each gap
     * from it; it stays 0 until the first end.
     */
    public long dispatchEndTime = 0;
    public long dispatchEndCpuTime = 0;
    /**
     * mergedWallTime, mergedCpuTime and mergedCount accumulate short dispatches not yet written to
     * the buffer, and they are zeroed whenever they are flushed.
     */
    public long mergedWallTime = 0;
    public long mergedCpuTime = 0;
    public int mergedCount = 0;
    public AtomicBoolean isReading = new AtomicBoolean();
    public ArrayList<DispatchRecord> pendingRecords = new ArrayList<>();
    public String lastDispatchName = "";
    /**
     * Slots are created on first write and then overwritten in place; writeIndex is the next slot
     * to write and, once the buffer has wrapped, also the oldest.
     */
    public DispatchRecord[] recordBuffer = new DispatchRecord[100];
    /**
     * getCurrentRecord returns this same instance on every call, so each call overwrites what
     * earlier callers hold.
     */
    public DispatchRecord reusableRecord = new DispatchRecord();
    public int writeIndex = 0;
    public Looper looper = null;

    public LooperMonitor2(Looper looper) {
        this.looper = looper;
    }

    /**
     * when becomes relative to j: a message due at 5000 with j = 5200 gives -200, meaning it was
     * due 200 ms before the snapshot; a missing callback or target becomes "".
     */
    public final MessageInfo createMessageInfo(Message message, long j) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.firstArg = message.arg1;
        messageInfo.secondArg = message.arg2;
        messageInfo.what = message.what;
        messageInfo.when = message.getWhen() - j;
        messageInfo.callback = message.getCallback() == null ? "" : message.getCallback().toString();
        messageInfo.target = message.getTarget() != null ? message.getTarget().toString() : "";
        return messageInfo;
    }

    public final void addRecord(long j, long j2, String str, int i, int i2) {
        // While records are being read, new ones are parked and moved into the ring buffer later
        if (this.isReading.get()) {
            if (this.pendingRecords.size() <= 500) {
                DispatchRecord dispatchRecord = new DispatchRecord();
                fillRecord(dispatchRecord, j, j2, str, i, i2);
                this.pendingRecords.add(dispatchRecord);
                return;
            }
            return;
        }
        // Parked records go in before the new one so the buffer stays in arrival order.
        Iterator<DispatchRecord> it = this.pendingRecords.iterator();
        while (it.hasNext()) {
            DispatchRecord next = it.next();
            this.recordBuffer[this.writeIndex] = next;
            this.writeIndex = nextIndex();
        }
        this.pendingRecords.clear();
        DispatchRecord[] dispatchRecordArr = this.recordBuffer;
        int i3 = this.writeIndex;
        if (dispatchRecordArr[i3] == null) {
            dispatchRecordArr[i3] = new DispatchRecord();
        }
        DispatchRecord dispatchRecord2 = this.recordBuffer[this.writeIndex];
        if (dispatchRecord2 != null) {
            fillRecord(dispatchRecord2, j, j2, str, i, i2);
        }
        this.writeIndex = nextIndex();
    }

    public final void fillRecord(DispatchRecord dispatchRecord, long j, long j2, String str, int i, int i2) {
        if (dispatchRecord != null) {
            dispatchRecord.wallTime = j;
            dispatchRecord.cpuTime = j2;
            dispatchRecord.name = str;
            dispatchRecord.type = i;
            dispatchRecord.mergedCount = i2;
            dispatchRecord.timestamp = System.currentTimeMillis();
        }
    }

    public final int nextIndex() {
        // Adding 101 and taking mod 100 advances by one and wraps: 5 gives 6, 99 gives 0.
        return (this.writeIndex + 101) % 100;
    }

    /**
     * Elapsed wall and CPU time of the dispatch under way; once onDispatchEnd zeroes
     * dispatchStartTime, both read 0. Only wallTime, cpuTime and name are refreshed.
     */
    public DispatchRecord getCurrentRecord() {
        long j = this.dispatchStartTime;
        if (j == 0 || this.dispatchStartCpuTime == 0) {
            this.reusableRecord.wallTime = 0L;
            this.reusableRecord.cpuTime = 0L;
        } else {
            this.reusableRecord.wallTime = SystemClock.uptimeMillis() - j;
            this.reusableRecord.cpuTime = SystemClock.currentThreadTimeMillis() - this.dispatchStartCpuTime;
        }
        this.reusableRecord.name = this.dispatchName;
        return this.reusableRecord;
    }

    public List<DispatchRecord> getRecords() {
        this.isReading.compareAndSet(false, true);
        ArrayList arrayList = new ArrayList();
        // Reads from writeIndex to the end and then from 0 up to writeIndex, oldest first: with
        // writeIndex 30 in a full buffer, the order is slots 30–99 then 0–29; before wrapping, the
        // upper slots are null and skipped.
        for (int i = this.writeIndex; i < 100; i++) {
            DispatchRecord dispatchRecord = this.recordBuffer[i];
            if (dispatchRecord != null) {
                // Copies are returned because addRecord reuses the slot objects in place.
                arrayList.add(dispatchRecord.clone());
            }
        }
        for (int i2 = 0; i2 < this.writeIndex; i2++) {
            DispatchRecord dispatchRecord2 = this.recordBuffer[i2];
            if (dispatchRecord2 != null) {
                arrayList.add(dispatchRecord2.clone());
            }
        }
        // An unflushed merged total is appended as a TYPE_MERGED entry named after the last
        // dispatch, without being written to the buffer or reset.
        int i3 = this.mergedCount;
        if (i3 >= 1) {
            DispatchRecord dispatchRecord3 = new DispatchRecord();
            dispatchRecord3.wallTime = this.mergedWallTime;
            dispatchRecord3.cpuTime = this.mergedCpuTime;
            dispatchRecord3.name = this.lastDispatchName;
            dispatchRecord3.type = 1;
            dispatchRecord3.mergedCount = i3;
            dispatchRecord3.timestamp = System.currentTimeMillis();
            arrayList.add(dispatchRecord3);
        }
        this.isReading.compareAndSet(true, false);
        return arrayList;
    }

    // Reads the pending messages of the looper's queue through reflection
    public ArrayList<MessageInfo> getQueueMessages() {
        // Returns null when AndroidVersion.isOver37() holds and on any reflection failure, so
        // callers must handle null.
        if (AndroidVersion.isOver37()) {
            return null;
        }
        try {
            long uptimeMillis = SystemClock.uptimeMillis();
            ArrayList<MessageInfo> arrayList = new ArrayList<>();
            int i = 0;
            Field declaredField = Class.forName(StringDecoder._se_v1("").intern())
                    .getDeclaredField(StringDecoder._se_v1("").intern());
            declaredField.setAccessible(true);
            Method method = Class.forName(StringDecoder._se_v1("").intern())
                    .getMethod(StringDecoder._se_v1("").intern(), new Class[0]);
            method.setAccessible(true);
            // The queue is fetched from the looper by a reflected no-argument method, and a
            // reflected field of that queue gives the head Message.
            Message message = (Message) declaredField.get((MessageQueue) method.invoke(this.looper, new Object[0]));
            if (message != null) {
                i = 1;
                arrayList.add(createMessageInfo(message, uptimeMillis));
            }
            // Another reflected field links each Message to the next one in the queue.
            Field declaredField2 = Class.forName(StringDecoder._se_v1("").intern())
                    .getDeclaredField(StringDecoder._se_v1("").intern());
            declaredField2.setAccessible(true);
            while (true) {
                message = (Message) declaredField2.get(message);
                // i already counts the head, so at most 50 messages are returned.
                if (message == null || i >= 50) {
                    break;
                }
                arrayList.add(createMessageInfo(message, uptimeMillis));
                i++;
            }
            return arrayList;
        } catch (Throwable unused) {
            return null;
        }
    }

    @Override // com.tencent.bugly.common.looper.ILooperDispatchListener
    public boolean isOpen() {
        return true;
    }

    @Override // com.tencent.bugly.common.looper.ILooperDispatchListener
    public void onDispatchEnd(String str, long j, long j2) {
        if (this.dispatchStartTime <= 0) {
            return;
        }
        this.dispatchEndTime = j;
        this.dispatchEndCpuTime = SystemClock.currentThreadTimeMillis();
        long j3 = this.dispatchEndTime - this.dispatchStartTime;
        long currentThreadTimeMillis = this.dispatchEndCpuTime - this.dispatchStartCpuTime;
        if (j3 > SLOW_THRESHOLD_MS) {
            // A pending merged total is flushed first so it lands before the slow dispatch in the
            // buffer.
            int i = this.mergedCount;
            if (i >= 1) {
                addRecord(this.mergedWallTime, this.mergedCpuTime, this.lastDispatchName, 1, i);
                this.mergedCount = 0;
                this.mergedWallTime = 0L;
                this.mergedCpuTime = 0L;
            }
            addRecord(j3, currentThreadTimeMillis, str, 0, 1);
        } else {
            // Short dispatches are accumulated until their sum exceeds the threshold
            this.mergedWallTime += j3;
            this.mergedCpuTime += currentThreadTimeMillis;
            this.mergedCount++;
            // Example: dispatches of 80, 70 and 60 ms sum to 210 > 200 on the third, giving one
            // merged record with count 3, named after that third dispatch.
            long j4 = this.mergedWallTime;
            if (j4 > SLOW_THRESHOLD_MS) {
                addRecord(j4, this.mergedCpuTime, str, 1, this.mergedCount);
                this.mergedCount = 0;
                this.mergedWallTime = 0L;
                this.mergedCpuTime = 0L;
            }
        }
        // Resetting the start time marks the dispatch finished, so a repeated end is ignored and
        // getCurrentRecord reads 0.
        this.lastDispatchName = str;
        this.dispatchStartTime = 0;
    }

    @Override // com.tencent.bugly.common.looper.ILooperDispatchListener
    public void onDispatchStart(String str, long j) {
        this.dispatchStartTime = j;
        this.dispatchStartCpuTime = SystemClock.currentThreadTimeMillis();
        this.dispatchName = str;
        long j2 = this.dispatchEndTime;
        if (j2 > 0) {
            long j3 = this.dispatchStartTime - j2;
            // Example: a previous end at 10000 and this start at 11500 give a 1500 ms gap, stored
            // as a TYPE_START record with an empty name and the thread CPU time between the two;
            // any merged total is flushed ahead of it.
            if (j3 > START_THRESHOLD_MS) {
                int i = this.mergedCount;
                if (i >= 1) {
                    addRecord(this.mergedWallTime, this.mergedCpuTime, this.lastDispatchName, 1, i);
                    this.mergedCount = 0;
                    this.mergedWallTime = 0L;
                    this.mergedCpuTime = 0L;
                }
                long j4 = this.dispatchStartCpuTime;
                addRecord(j3, j4 - this.dispatchEndCpuTime, "", 2, 1);
            }
        }
    }

    /**
     * type is TYPE_NORMAL, TYPE_MERGED or TYPE_START; mergedCount is how many dispatches the
     * record covers, and timestamp is wall-clock time at filling.
     */
    public class DispatchRecord implements Cloneable {
        public long wallTime = 0;
        public long cpuTime = 0;
        public String name = "";
        public int type;
        public int mergedCount = 0;
        public long timestamp = 0;

        @Override // java.lang.Object
        public DispatchRecord clone() {
            try {
                DispatchRecord dispatchRecord = (DispatchRecord) super.clone();
                dispatchRecord.cpuTime = this.cpuTime;
                dispatchRecord.wallTime = this.wallTime;
                dispatchRecord.name = this.name;
                dispatchRecord.type = this.type;
                dispatchRecord.mergedCount = this.mergedCount;
                dispatchRecord.timestamp = this.timestamp;
                return dispatchRecord;
            } catch (CloneNotSupportedException unused) {
                throw new AssertionError();
            }
        }

        public boolean isNormal() {
            return this.type == 0;
        }

        @Override // java.lang.Object
        public String toString() {
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(this.wallTime);
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(this.cpuTime);
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(this.name);
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(this.type);
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(this.mergedCount);
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(this.timestamp);
            return sb.toString();
        }
    }

    public class MessageInfo {
        public String callback;
        public int firstArg;
        public int secondArg;
        public String target;
        public int what;
        public long when;
    }
}
