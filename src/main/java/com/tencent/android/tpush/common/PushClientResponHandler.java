/*
 * Matches broadcast requests with their replies. sendBroadcastWithCallback tags an outgoing intent
 * with a nanoTime request id, stores the callback under that id and schedules a three-minute
 * timeout task. The singleton receiver is registered on the first send. It copies each incoming
 * intent and handles it on CommonWorkingThread. A reply with a known id fires onResponse and
 * cancels the timeout, while one particular action instead flushes every callback stored by
 * arbitrary key. The reply path and the timeout path each take the id out of responseCallbacks
 * when they call back, so whichever comes later finds nothing and only logs.
 */
package com.tencent.android.tpush.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.base.util.CommonWorkingThread;
import com.tencent.tpns.baseapi.base.util.Logger;
import com.tencent.tpns.baseapi.base.util.TTask;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * push客户端应答handler，通过广播接收应答并分发给回调
 */
public class PushClientResponHandler extends BroadcastReceiver {

    /**
     * Holder idiom: the instance is built when this nested class is first touched, which
     * getInstance triggers.
     */
    public static class SingletonHolder {
        public static PushClientResponHandler instance = new PushClientResponHandler();
    }

    public static PushClientResponHandler getInstance() {
        return SingletonHolder.instance;
    }

    // 按请求id保存的回调
    private Map<Long, ResponseCallback> responseCallbacks = new ConcurrentHashMap<Long, ResponseCallback>();

    // 按任意key保存的回调，收到刷新广播时全部触发
    private Map<Object, ResponseCallback> callbacksByKey = new ConcurrentHashMap<Object, ResponseCallback>();

    /**
     * Pending timeout tasks by request id, kept so that a reply arriving in time can pull its task
     * off CommonWorkingThread.
     */
    private Map<Long, TTask> timeoutTasks = new ConcurrentHashMap<Long, TTask>();

    /**
     * Stays null until registration succeeds, so a failed attempt is retried on the next call.
     */
    private volatile Boolean registered = null;

    /**
     * Registers the singleton for a filter of ten actions as RECEIVER_NOT_EXPORTED, so other apps
     * cannot deliver to it. After a successful registration, later calls do nothing.
     */
    public void registerReceiver(Context ctx) {
        if (registered == null) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(StringDecoder._se_v1("")
                        .intern());
                filter.addAction(StringDecoder._se_v1("")
                        .intern());
                filter.addAction(StringDecoder._se_v1("")
                        .intern());
                filter.addAction(StringDecoder._se_v1("")
                        .intern());
                filter.addAction(StringDecoder._se_v1("")
                        .intern());
                filter.addAction(StringDecoder._se_v1("")
                        .intern());
                filter.addAction(StringDecoder._se_v1("")
                        .intern());
                filter.addAction(StringDecoder._se_v1("")
                        .intern());
                filter.addAction(StringDecoder._se_v1("")
                        .intern());
                filter.addAction(StringDecoder._se_v1("")
                        .intern());
                BroadcastAgent.registerReceiver(ctx, getInstance(), filter, Context.RECEIVER_NOT_EXPORTED);
                registered = new Boolean(true);
            } catch (Throwable e) {
                Logger.e(StringDecoder._se_v1("")
                        .intern(), StringDecoder._se_v1("")
                        .intern(), e);
            }
        }

    }

    /**
     * Drains callbacksByKey: each visited entry is removed in the finally block even if its
     * callback throws. One bad callback therefore neither stops the loop nor stays behind to fire
     * again on the next flush.
     */
    public void flushCallbacks(Context context, Intent intent) {
        final String TAG = StringDecoder._se_v1("")
                .intern();
        try {
            Logger.d(TAG, StringDecoder._se_v1("")
                    .intern() + callbacksByKey.size());
            Iterator<Map.Entry<Object, ResponseCallback>> it = callbacksByKey.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Object, ResponseCallback> entry = it.next();
                try {
                    Object taskObj = entry.getKey();
                    // Keys may be scheduled tasks; removing one from the working thread stops it
                    // running after its callback has already been answered here.
                    if (taskObj instanceof TTask) {
                        CommonWorkingThread.getInstance().remove((TTask) taskObj);
                    }
                } catch (Throwable throwable) {
                }
                try {
                    ResponseCallback callback = entry.getValue();
                    Logger.d(TAG, StringDecoder._se_v1("")
                            .intern() + callback);
                    if (callback != null) {
                        callback.onResponse(context, intent);
                    }
                } catch (Throwable e) {
                    Logger.e(TAG, StringDecoder._se_v1("")
                            .intern(), e);
                } finally {
                    it.remove();
                }
            }
            Logger.d(TAG, StringDecoder._se_v1("")
                    .intern() + callbacksByKey.size());
        } catch (Throwable throwable) {
            Logger.e(TAG, StringDecoder._se_v1("")
                    .intern(), throwable);
        }
    }

    /**
     * Registers the receiver before sending so the reply action can be received. Without a
     * callback the broadcast is still sent, but nothing is tracked or timed out.
     */
    public void sendBroadcastWithCallback(final Context ctx, final Intent intent, final ResponseCallback callback) {
        registerReceiver(ctx); // 增加广播监听

        // The id travels as a long extra and comes back on the reply intent, where onReceive reads
        // it to find this callback.
        final long requestId = System.nanoTime(); // 使用一一对应的应答消息

        if (intent != null) {
            intent.putExtra(StringDecoder._se_v1("")
                    .intern(), requestId);
        }

        BroadcastAgent.sendBroadcast(ctx, intent);

        String msg = StringDecoder._se_v1("")
                .intern() + requestId + StringDecoder._se_v1("")
                .intern() + intent.toString();
        final String TAG = StringDecoder._se_v1("")
                .intern();
        Logger.d(TAG, msg);

        if (callback != null) {
            responseCallbacks.put(requestId, callback);

            // 延时执行，超出3分钟执行应答的callback
            TTask timeoutTask = new TTask() {
                @Override
                public void TRun() {
                    final ResponseCallback actualCaller = responseCallbacks.get(requestId);
                    final String separator = StringDecoder._se_v1("")
                            .intern();
                    final String TAG = StringDecoder._se_v1("")
                            .intern();
                    if (actualCaller != null) {
                        Logger.d(TAG, StringDecoder._se_v1("")
                                .intern() + requestId + separator + intent.toString());

                        // 中途可能会有应答返回，中途通过调用其他地方进行了回调，需要在调用callback前先将其从列表移除
                        responseCallbacks.remove(requestId);
                        timeoutTasks.remove(requestId);

                        actualCaller.onTimeout(ctx, intent);

                    } else {
                        Logger.d(TAG, StringDecoder._se_v1("")
                                .intern() + requestId + separator + intent.toString());
                    }
                }
            };

            // Stored before scheduling so the reply path can find and cancel the task by id.
            timeoutTasks.put(requestId, timeoutTask);

            // 3*60*1000ms后触发timeout，防止应答丢失时，无法完整释放资源
            CommonWorkingThread.getInstance().execute(timeoutTask, 3 * 60 * 1000L);
        } else {
            Logger.w(TAG, "");
        }
    }

    /**
     * Removes only the keyed entry and schedules or cancels nothing. ConcurrentHashMap throws
     * NullPointerException on a null key, which is caught and logged here.
     */
    public void removeCallback(Object key) {
        String prefix = StringDecoder._se_v1("")
                .intern();
        String msg = prefix + key;
        final String TAG = StringDecoder._se_v1("")
                .intern();
        Logger.d(TAG, msg);
        try {
            callbacksByKey.remove(key);
        } catch (Throwable e) {
            Logger.d(TAG, prefix + key);
        }
    }

    /**
     * Null key or callback is rejected up front, since ConcurrentHashMap accepts neither.
     */
    public void addCallback(Object key, ResponseCallback callback) {
        if (key != null && callback != null) {
            callbacksByKey.put(key, callback);
        } else {
            Logger.w(StringDecoder._se_v1("")
                    .intern(), StringDecoder._se_v1("")
                    .intern());
        }
    }

    /**
     * onResponse gets either the reply intent or the flush intent. onTimeout gets the original
     * request intent that was sent.
     */
    public interface ResponseCallback {
        void onResponse(Context context, Intent intent);

        void onTimeout(Context context, Intent intent);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The receiver's intent is copied, including a fresh Bundle of its extras, so the
        // background task works on its own snapshot. If the Bundle copy fails, the copy still
        // holds the extras taken by the Intent copy constructor.
        final Intent copy = new Intent(intent);
        try {
            if (intent.getExtras() != null) {
                copy.replaceExtras(new Bundle(intent.getExtras()));
            }
        } catch (Throwable throwable) {
        }
        // Only the application context is handed to the task and the callbacks, not the
        // short-lived receiver context.
        final Context appContext = context.getApplicationContext();
        CommonWorkingThread.getInstance().execute(new TTask() {
            @Override
            public void TRun() {
                String msg = StringDecoder._se_v1("")
                        .intern() + copy.toString();
                final String TAG = StringDecoder._se_v1("")
                        .intern();
                Logger.d(TAG, msg);
                String action = copy.getAction();
                // One action means broadcast to all keyed callbacks; every other action is treated
                // as a reply to a single request id.
                if (StringDecoder._se_v1("")
                        .intern().equals(action)) {
                    flushCallbacks(appContext, copy);
                } else {
                    // -1 is the default for a missing extra, so an intent without an id is logged
                    // and dropped.
                    long requestId = copy.getLongExtra(StringDecoder._se_v1("")
                            .intern(), -1L);
                    if (requestId != -1L) {
                        ResponseCallback callback = responseCallbacks.get(requestId);
                        if (callback != null) {
                            // Removed before onResponse, so a timeout task that runs later finds
                            // no callback and only logs.
                            responseCallbacks.remove(requestId);
                            callback.onResponse(appContext, copy);
                            TTask task = timeoutTasks.get(requestId);
                            if (task != null) {
                                Logger.d(TAG, StringDecoder._se_v1("")
                                        .intern() + requestId);
                                // The task is cancelled after onResponse returns. If onResponse
                                // throws, the task stays scheduled but will find no callback.
                                CommonWorkingThread.getInstance().remove(task);
                                timeoutTasks.remove(requestId);
                            } else {
                                Logger.w(TAG, StringDecoder._se_v1("")
                                        .intern() + requestId);
                            }
                        } else {
                            Logger.w(TAG, StringDecoder._se_v1("")
                                    .intern() + copy.toString());
                        }
                    } else {
                        Logger.w(TAG, StringDecoder._se_v1("")
                                .intern() + copy.toString());
                    }
                }
            }
        });
    }

}
