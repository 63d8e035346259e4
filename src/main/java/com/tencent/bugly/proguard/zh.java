/*
 * Singleton that schedules upload tasks and keeps per-command send times and daily byte totals. An
 * upload is wrapped in a Runnable and either run on its own named thread that the caller waits on,
 * or put on a primary or secondary queue and drained at once. Draining moves tasks from the shared
 * queues into local batches while holding lock i. Primary tasks then get their own threads until
 * two are alive, after which they go to TaskExecutor; secondary tasks run in order inside one
 * executor job. Send times per command id (map d) and daily sizes for ids 3 and 5 (cached in e and
 * f) are also handed to the held h4_2 instance as RecordRow entries.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class zh {
    public static final int A = 2;
    public static final String B = "";
    public static final String C = "";
    public static final int l = 1;
    public static final int m = 2;
    public static final int n = 0;
    public static final int o = 1;
    public static final int p = 2;
    public static final long q = 30000L;
    public static final String r = "";
    public static final long s = 30000L;
    public static final int t = 5000;
    public static final int u = 128;
    public static final long v = 259200000L;
    public static final int w = 4;
    public static final int x = 555;
    public static final String y = "";

    /**
     * Context captured by the first a(Context) call; every UploadTask built here receives it.
     */
    public final Context b;
    /**
     * Fetched once in the constructor; all record writes and reads for send times and daily sizes
     * go through it.
     */
    public final h4_2 a;

    /**
     * Cached byte total for command id 5 (isRich true), refreshed by a(long, boolean) and
     * a(boolean), reset to 0 by a().
     */
    public long f;
    /**
     * Cached byte total for command id 3 (isRich false), refreshed by a(long, boolean) and
     * a(boolean), reset to 0 by b().
     */
    public long e;
    public UploadListener c;
    /**
     * Lazily created instance returned by a(Context) and d(); stays null until a(Context) runs.
     */
    public static zh z = null;
    /**
     * Primary queue of pending tasks; drained first by b(int) and may also be refilled when a
     * thread cannot be started.
     */
    public LinkedBlockingQueue<Runnable> g = new LinkedBlockingQueue<>();
    /**
     * Secondary queue; its tasks are moved out only while TaskExecutor reports it is running.
     */
    public LinkedBlockingQueue<Runnable> h = new LinkedBlockingQueue<>();
    /**
     * Lock guarding g, h and k, so enqueueing, batch moves and the thread count stay consistent
     * across threads.
     */
    public final Object i = new Object();
    /**
     * Last send timestamp per command id, in memory only; c(int) reads it and yields 0 for ids
     * never recorded.
     */
    public Map<Integer, Long> d;
    public long j = 0L;
    /**
     * Number of live threads started by b(int, queue); each wrapper decrements it after its task
     * returns.
     */
    public int k = 0;

    public zh(Context context) {
        this.d = new HashMap();
        this.b = context;
        this.a = h4_2.a();
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance; the context
     * passed on any later call is ignored.
     */
    public static synchronized zh a(Context context) {
        if (z == null) {
            z = new zh(context);
        }
        return z;
    }

    /**
     * Non-blocking submit: allowFallback selects the queue (true for primary g, false for
     * secondary h), and the queues are drained straight away through b(0).
     */
    public void a(int cmdId, int priority, byte[] payload, String primaryDomain, String backupDomain,
                  UploadListener listener, int maxRetries, int retryIntervalMs,
                  boolean allowFallback, Map<String, String> extraData) {
        try {
            a(new UploadTask(this.b, cmdId, priority, payload,
                    primaryDomain, backupDomain, listener, true, maxRetries, retryIntervalMs,
                    false, extraData), allowFallback, false, 0L);
        } catch (Throwable e) {
            // LogHelper.b decides whether the throwable was handled; the stack trace is printed
            // only when it returns false.
            if (!LogHelper.b(e)) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always uses the primary, blocking path, so delayMs is the join timeout on the task's thread;
     * 0 makes the caller wait until the upload finishes.
     */
    public void a(int cmdId, int priority, byte[] payload, String primaryDomain,
                  String backupDomain, UploadListener listener, long delayMs,
                  boolean allowFallback) {
        try {
            a(new UploadTask(this.b, cmdId, priority, payload,
                    primaryDomain, backupDomain, listener, true, allowFallback), true, true, delayMs);
        } catch (Throwable e) {
            if (!LogHelper.b(e)) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the retry overload with maxRetries and retryIntervalMs both 0.
     */
    public void a(int cmdId, int priority, byte[] payload, String primaryDomain,
                  String backupDomain, UploadListener listener, boolean allowFallback,
                  Map<String, String> extraData) {
        this.a(cmdId, priority, payload, primaryDomain, backupDomain, listener,
                0, 0, allowFallback, extraData);
    }

    /**
     * Returns null if a(Context) has not yet been called.
     */
    public static synchronized zh d() {
        return z;
    }

    /**
     * Negative ids are only logged; a valid id updates map d and is also passed to the held
     * instance as a RecordRow with empty strings and an empty byte array.
     */
    public synchronized void a(int cmdId, long timestamp) {
        if (cmdId >= 0) {
            this.d.put(cmdId, timestamp);
            RecordRow entry = new RecordRow();
            entry.b = cmdId;
            entry.e = timestamp;
            entry.c = "";
            entry.d = "";
            entry.g = new byte[0];
            // c(cmdId) is called before d(entry) for the same id, so the new row is handed over
            // only after that call.
            this.a.c(cmdId);
            this.a.d(entry);
            Object[] param1 = new Object[]{cmdId, CrashUtils.formatTime(timestamp)};
            LogHelper.a(StringDecoder._se_v1("").intern(), param1);
        } else {
            Object[] param2 = new Object[]{cmdId};
            LogHelper.b(StringDecoder._se_v1("").intern(), param2);
        }
    }

    /**
     * Both a missing entry and a negative id give 0, so a(int) sees an unknown id as never sent.
     */
    public synchronized long c(int cmdId) {
        Long result = 0L;
        if (cmdId >= 0) {
            result = this.d.get(cmdId);
            if (result == null) {
                return 0L;
            }
        } else {
            Object[] param1 = new Object[]{cmdId};
            LogHelper.b(StringDecoder._se_v1("").intern(), param1);
        }
        return result;
    }

    /**
     * When vc_2.i is set, every id may be sent. Otherwise, with the last send at 1,000,000 ms and
     * now at 1,020,000 ms, 20,000 ms is under 30,000, so it returns false; at 1,031,000 ms it
     * returns true. An id with no record measures from 0 and passes.
     */
    public boolean a(int cmdId) {
        if (vc_2.i) {
            LogHelper.a(StringDecoder._se_v1("").intern(), new Object[0]);
            return true;
        } else {
            long timeElapsed = System.currentTimeMillis() - this.c(cmdId);
            Object[] param1 = new Object[]{timeElapsed / 1000L, cmdId};
            LogHelper.a(StringDecoder._se_v1("").intern(), param1);
            long cooldownSeconds;
            // at most one send per 30 seconds for the same id
            if (timeElapsed < 30000L) {
                cooldownSeconds = 30L;
                Object[] param2 = new Object[]{cooldownSeconds};
                LogHelper.a(LogState.INFO, StringDecoder._se_v1("").intern(), param2);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Ids 5 (isRich) and 3 share one layout: the timestamp is the start of today and field g holds
     * the size in bytes from CrashUtils.longToBytes, so a(boolean) can tell whether the value
     * belongs to the current day.
     */
    public synchronized void a(long size, boolean isRich) {
        int cmdId = isRich ? 5 : 3;
        RecordRow entry = new RecordRow();
        entry.b = cmdId;
        entry.e = CrashUtils.getDayStartMillis();
        entry.c = "";
        entry.d = "";
        entry.g = CrashUtils.longToBytes(size);
        this.a.c(cmdId);
        this.a.d(entry);
        if (isRich) {
            this.f = size;
        } else {
            this.e = size;
        }

        // Logged in whole kilobytes; 3,000 bytes logs as 2.
        Object[] param = new Object[]{size / 1024L};
        LogHelper.a(StringDecoder._se_v1("").intern(), param);
    }

    /**
     * Reads the stored rows for id 5 or 3. When the first row is stamped at or after today's
     * start, its size is decoded, cached and returned; a row from an earlier day gives 0. A null
     * or empty list falls back to the cached field, which is 0 until a value is recorded or read.
     */
    public long a(boolean isRich) {
        long dayStart = CrashUtils.getDayStartMillis();
        int cmdId = isRich ? 5 : 3;
        List<RecordRow> entries = this.a.a(cmdId);
        long result = 0L;
        if (entries != null && entries.size() > 0) {
            try {
                RecordRow firstEntry = entries.get(0);
                // only a record written since the start of the day counts
                if (firstEntry.e >= dayStart) {
                    result = CrashUtils.bytesToLong(firstEntry.g);
                    if (cmdId == 3) {
                        this.e = result;
                    } else {
                        this.f = result;
                    }

                    // The counted row is dropped from the local list, so only the remaining rows
                    // are passed to a(List) below.
                    entries.remove(firstEntry);
                }
            } catch (Throwable e) {
                // A decode failure after result was set keeps that value; a failure before it
                // leaves 0.
                LogHelper.b(e);
            }

            if (entries.size() > 0) {
                this.a.a(entries);
            }
        } else {
            result = isRich ? this.f : this.e;
        }

        Object[] param = new Object[]{result / 1024L};
        LogHelper.a(StringDecoder._se_v1("").intern(), param);
        return result;
    }

    /**
     * Only when rows for id 3 exist is the cache e zeroed and the rows passed to a(List); with no
     * rows nothing changes.
     */
    public void b() {
        List<RecordRow> entries = this.a.a(3);
        if (entries != null && entries.size() != 0) {
            this.e = 0L;
            this.a.a(entries);
            Object[] param = new Object[0];
            LogHelper.a(StringDecoder._se_v1("").intern(), param);
        }
    }

    /**
     * Same as b() for id 5 and the cache f.
     */
    public void a() {
        List<RecordRow> entries = this.a.a(5);
        if (entries != null && entries.size() != 0) {
            this.f = 0L;
            this.a.a(entries);
            Object[] param = new Object[0];
            LogHelper.a(StringDecoder._se_v1("").intern(), param);
        }
    }

    /**
     * Payload bytes come from ze_2.a(request) and the priority from request.cmd; the task goes
     * through the non-blocking submit with 0 retries and no extra data.
     */
    public void a(int cmdId, UploadRequest request, String primaryDomain, String backupDomain,
                  UploadListener listener, boolean allowFallback) {
        byte[] payload = ze_2.a((Object) request);
        this.a(cmdId, request.cmd, payload, primaryDomain, backupDomain, listener,
                0, 0, allowFallback, (Map<String, String>) null);
    }

    /**
     * Like the previous overload but through the blocking path, where delayMs bounds how long the
     * caller waits.
     */
    public void a(int cmdId, UploadRequest request, String primaryDomain, String backupDomain,
                  UploadListener listener, long delayMs, boolean allowFallback) {
        byte[] payload = ze_2.a((Object) request);
        this.a(cmdId, request.cmd, payload, primaryDomain, backupDomain,
                listener, delayMs, allowFallback);
    }

    /**
     * Returns the result of a(555, ...) on the h4_2 instance, or false when that instance is null
     * or the call throws.
     */
    public final boolean c() {
        Object[] param1 = new Object[]{android.os.Process.myPid(), android.os.Process.myTid()};
        LogHelper.a(StringDecoder._se_v1("").intern(), param1);

        try {
            h4_2 manager = h4_2.a();
            if (manager == null) {
                Object[] param2 = new Object[0];
                LogHelper.a(LogState.WARN, StringDecoder._se_v1("").intern(), param2);
                return false;
            }
            return manager.a(555, StringDecoder._se_v1("").intern(), null, true);
        } catch (Throwable e) {
            LogHelper.a(LogState.WARN, e);
            return false;
        }
    }

    /**
     * Enqueues under lock i; both queues are unbounded LinkedBlockingQueues, so put does not wait.
     * Returns false for a null task or when enqueueing throws, and the task is then not queued.
     */
    public final boolean a(Runnable task, boolean primary) {
        if (task == null) {
            Object[] param1 = new Object[0];
            LogHelper.d(StringDecoder._se_v1("").intern(), param1);
            return false;
        } else {
            try {
                LogHelper.a(StringDecoder._se_v1("").intern(),
                        Integer.valueOf(android.os.Process.myPid()), Integer.valueOf(android.os.Process.myTid()));

                synchronized (this.i) {
                    if (primary) {
                        this.g.put(task);
                    } else {
                        this.h.put(task);
                    }
                }

                return true;
            } catch (Throwable e) {
                Object[] param3 = new Object[]{e.getMessage()};
                LogHelper.b(StringDecoder._se_v1("").intern(), param3);
                return false;
            }
        }
    }

    /**
     * Moves up to count tasks in FIFO order. Each task is peeked, put into target, and polled from
     * source only after the put succeeds, so a failed put leaves it in source. The loop stops
     * early when source runs dry.
     */
    public static void a(LinkedBlockingQueue<Runnable> source,
                         LinkedBlockingQueue<Runnable> target, int count) {
        for (int i = 0; i < count; i++) {
            Runnable task = source.peek();
            if (task == null) {
                break;
            }

            try {
                target.put(task);
                source.poll();
            } catch (Throwable e) {
                Object[] param = new Object[]{e.getMessage()};
                LogHelper.b(StringDecoder._se_v1("").intern(), param);
            }
        }
    }

    /**
     * Blocking runs the task on its own thread and waits up to timeoutMs; non-blocking queues it
     * and drains both queues with b(0).
     */
    public void a(Runnable task, boolean primary, boolean blocking, long timeoutMs) {
        if (task == null) {
            Object[] param1 = new Object[0];
            LogHelper.f(StringDecoder._se_v1("").intern(), param1);
        }

        Object[] param2 = new Object[]{android.os.Process.myPid(), android.os.Process.myTid()};
        LogHelper.a(StringDecoder._se_v1("").intern(), param2);
        if (blocking) {
            this.a(task, timeoutMs);
        } else {
            this.a(task, primary);
            b(0);
        }
    }

    /**
     * If the thread cannot be started, the task goes to the primary queue but is not drained here;
     * it waits for a later b call. join(0) waits with no time limit.
     */
    public final void a(Runnable task, long timeoutMs) {
        if (task == null) {
            Object[] param0 = new Object[0];
            LogHelper.f(StringDecoder._se_v1("").intern(), param0);
        } else {
            Object[] param1 = new Object[]{android.os.Process.myPid(), android.os.Process.myTid()};
            LogHelper.a(StringDecoder._se_v1("").intern(), param1);
            Thread thread = CrashUtils.startNamedThread(task, StringDecoder._se_v1("").intern());
            if (thread == null) {
                Object[] param2 = new Object[0];
                LogHelper.a(LogState.ERROR, StringDecoder._se_v1("").intern(), param2);
                this.a(task, true);
            } else {
                try {
                    thread.join(timeoutMs);
                } catch (Throwable e) {
                    Object[] param3 = new Object[]{e.getMessage()};
                    LogHelper.a(LogState.ERROR, StringDecoder._se_v1("").intern(), param3);
                    // After an interrupted or failed join, the task is queued as primary and the
                    // queues are drained immediately.
                    this.a(task, true);
                    this.b(0);
                }
            }
        }
    }

    /**
     * maxTasks limits how many tasks are taken in this call. Example: limit 5 with 3 primary and 4
     * secondary takes all 3 primary and 2 secondary; limit 2 with 3 primary takes 2 primary and no
     * secondary; limit 0 takes all of both.
     */
    public final void b(int maxTasks) {
        int secondaryCount = 0;
        if (maxTasks < 0) {
            Object[] param0 = new Object[0];
            LogHelper.d(StringDecoder._se_v1("").intern(), param0);
            return;
        }
        TaskExecutor executor = TaskExecutor.getInstance();
        LinkedBlockingQueue<Runnable> primaryBatch = new LinkedBlockingQueue<>();
        LinkedBlockingQueue<Runnable> secondaryBatch = new LinkedBlockingQueue<>();
        synchronized (this.i) {
            LogHelper.a(StringDecoder._se_v1("").intern(),
                    Integer.valueOf(android.os.Process.myPid()), Integer.valueOf(android.os.Process.myTid()));
            int primarySize = this.g.size();
            int secondarySize = this.h.size();
            if (primarySize == 0 && secondarySize == 0) {
                String logTag = StringDecoder._se_v1("").intern();
                Object[] paramEmpty = new Object[]{};
                LogHelper.a(LogState.DEBUG, logTag, paramEmpty);
                return;
            }

            // a limit of 0 takes every primary task; primary tasks are served first
            if (maxTasks != 0) {
                if (maxTasks < primarySize) {
                    secondarySize = 0;
                } else {
                    if (maxTasks < primarySize + secondarySize) {
                        secondarySize = maxTasks - primarySize;
                    }
                    maxTasks = primarySize;
                }
            } else {
                maxTasks = primarySize;
            }

            // secondary tasks are only taken when the executor is available
            if (executor != null && executor.isRunning()) {
                secondaryCount = secondarySize;
            }

            // Tasks are moved into local batches while holding the lock and run after it is
            // released, so slow tasks never block enqueueing.
            a(this.g, primaryBatch, maxTasks);
            a(this.h, secondaryBatch, secondaryCount);
        }

        // Primary tasks are started before the secondary batch is submitted.
        this.b(maxTasks, primaryBatch);
        this.a(secondaryCount, secondaryBatch);
    }

    /**
     * Submits one executor job that runs up to count tasks one after another on a single executor
     * thread. With count 0 the job polls nothing.
     */
    public final void a(int count, final LinkedBlockingQueue<Runnable> queue) {
        if (count > 0) {
            Object[] param1 = new Object[]{count, android.os.Process.myPid(), android.os.Process.myTid()};
            LogHelper.a(StringDecoder._se_v1("").intern(), param1);
        }

        TaskExecutor executor = TaskExecutor.getInstance();
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < count; i++) {
                        Runnable task = queue.poll();
                        if (task == null) {
                            break;
                        }

                        task.run();
                    }
                }
            });
        }
    }

    /**
     * Each primary task gets its own named thread while fewer than two are alive (k below 2); from
     * the third on, tasks go to TaskExecutor when it exists. With no executor, each task still
     * gets a new thread.
     */
    public final void b(int count, LinkedBlockingQueue<Runnable> queue) {
        TaskExecutor executor = TaskExecutor.getInstance();
        if (count > 0) {
            Object[] param1 = new Object[]{count, android.os.Process.myPid(), android.os.Process.myTid()};
            LogHelper.a(StringDecoder._se_v1("").intern(), param1);
        }

        for (int i = 0; i < count; i++) {
            final Runnable task = queue.poll();
            if (task == null) {
                break;
            }

            // with two worker threads already running, hand the task to the executor
            synchronized (this.i) {
                if (this.k >= 2 && executor != null) {
                    executor.execute(task);
                    continue;
                }
            }

            Object[] param2 = new Object[]{StringDecoder._se_v1("").intern()};
            LogHelper.d(StringDecoder._se_v1("").intern(), param2);
            // The wrapper decrements k after the task returns, which frees a slot for later
            // primary tasks to get their own thread.
            Thread thread = CrashUtils.startNamedThread(new Runnable() {
                @Override
                public void run() {
                    task.run();
                    synchronized (zh.this.i) {
                        --zh.this.k;
                    }
                }
            }, StringDecoder._se_v1("").intern());
            // k is raised only once the thread exists; a task whose thread could not start is put
            // back on the primary queue for a later drain.
            if (thread != null) {
                synchronized (this.i) {
                    ++this.k;
                }
            } else {
                Object[] param3 = new Object[0];
                LogHelper.a(LogState.WARN, StringDecoder._se_v1("").intern(), param3);
                this.a(task, true);
            }
        }
    }

    /**
     * Builds an UploadTask2 with fixed priority 840. When producers is true it attaches a
     * two-entry extra map, otherwise null. Like the other non-blocking submits, allowFallback
     * picks the primary or secondary queue, and failures are reported through LogHelper.b.
     */
    public void a(int cmdId, byte[] payload, String primaryDomain, String backupDomain,
                  UploadListener listener, boolean allowFallback, boolean producers) {
        try {
            HashMap<String, String> extraData = null;
            if (producers) {
                extraData = new HashMap<>();
                extraData.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                extraData.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }

            this.a(new UploadTask2(this.b, cmdId, 840, payload,
                    primaryDomain, backupDomain, listener, extraData, producers),
                    allowFallback, false, 0L);
        } catch (Throwable e) {
            if (!LogHelper.b(e)) {
                e.printStackTrace();
            }
        }
    }
}
