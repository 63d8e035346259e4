/*
 * Keeps the IM connection alive while the app is in the foreground. A main-thread Handler runs
 * checkConnection every 60 s; it reads the connection's last heartbeat by reflection (or, failing
 * that, the last message time) and calls scheduleReconnect or connectNow when the link looks
 * stale. Listeners added in start() feed in new messages and status changes: status 1 or 6 resets
 * the backoff state and the shared AttemptLimiter, while matching status-0 events are counted
 * toward a token refresh through TokenRefreshScheduler. Activity start/stop callbacks maintain
 * activityCount, and reconnects are skipped while it is zero. Nothing is checked until start() has
 * run.
 */
package app.connection;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import app.bootstrap.AppBootstrap;

import com.chat.base.config.PushConfigChecker;
import com.chat.base.config.UserConfig;
import com.chat.base.net.XmTokenRefreshManager;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.WKIMApplication;
import com.xinbida.wukongim.message.WKConnection;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 前台连接看门狗
 * <p>
 * 职责：
 * <ul>
 *   <li>监听新消息与连接状态，记录最近活动时间。</li>
 *   <li>定期检测心跳超时并触发重连。</li>
 *   <li>监听连接状态变更，Token 失败后的刷新交给 {@link TokenRefreshScheduler}。</li>
 * </ul>
 * 重试失败计数委托给 {@link AttemptLimiter}。
 */
public class ConnectionWatchdog {

    /**
     * Compared against a heartbeat that readHeartbeat returns in seconds (checkConnection divides
     * the current millis by 1000), so more than 150 s of silence counts as a timeout.
     */
    private static final long HEARTBEAT_TIMEOUT_SECONDS = 150L;
    // 防抖与重连节流阈值
    private static final long CHECK_INTERVAL_MS = 60 * 1000L;
    /**
     * Fixed floor used only by connectNow; scheduleReconnect throttles with the backoff value in
     * reconnectDelay instead.
     */
    private static final long MIN_RECONNECT_INTERVAL_MS = 60 * 1000L;
    /**
     * Fallback used only when no heartbeat can be read: 10 minutes without a message while an
     * activity is started triggers a reconnect.
     */
    private static final long INACTIVITY_RECONNECT_MS = 10 * 60 * 1000L;
    /**
     * After start() or a status 1/6 event, checkConnection does nothing for 3 minutes so the first
     * heartbeat has time to arrive.
     */
    private static final long CONN_OK_GRACE_MS = 3 * 60 * 1000L;

    private static final int MAX_RECONNECT_ATTEMPTS = 10;
    private static final long MAX_DELAY_MS = 5 * 60 * 1000L;

    /**
     * Bound to the main looper, so heartbeatTask and every check it starts run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean started = false;
    /**
     * The task reposts itself after each run, even when checkConnection throws, so the loop
     * continues until stop() or start() removes it.
     */
    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            try {
                checkConnection();
            } catch (Exception e) {
                Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            }
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    /**
     * Holds the most recent value read; -1 until the first successful read.
     */
    private volatile long lastHeartbeat = -1L;
    /**
     * The field lookup is tried once only; if it fails, fieldAccessible stays false and
     * readHeartbeat returns -1 from then on.
     */
    private volatile boolean reflectionTried = false;
    private Field heartbeatField;
    private volatile boolean fieldAccessible = false;
    /**
     * lastMessageTime and lastLoginTime use wall-clock millis, while lastReconnectTime uses
     * elapsedRealtime; each is compared only with a reading from its own clock.
     */
    private volatile long lastMessageTime = 0L;
    private volatile long lastLoginTime = 0L;
    private volatile long lastReconnectTime = 0L;
    /** 重连最小间隔（ms），按指数退避并加随机抖动计算，上界 {@link #MAX_DELAY_MS} */
    private volatile long reconnectDelay = CHECK_INTERVAL_MS;
    /** 连续自动重连次数，达到 {@link #MAX_RECONNECT_ATTEMPTS} 后不再重连 */
    private volatile int reconnectAttempts = 0;

    /**
     * 统一的重试失败计数/限频器，通过 {@link #getReconnectLimiter()} 向 {@link TokenRefreshScheduler} 暴露。
     */
    private final AttemptLimiter reconnectLimiter = new AttemptLimiter();

    /**
     * Activities started but not yet stopped; a value above zero is treated as being in the
     * foreground.
     */
    private volatile int activityCount = 0;
    /**
     * Ensures the token refresh listener is added only once, even across repeated stop/start
     * cycles.
     */
    private volatile boolean tokenListenerRegistered = false;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that thread-safe.
     */
    private static class WatchdogHolder {

        static final ConnectionWatchdog INSTANCE = new ConnectionWatchdog();
    }

    private ConnectionWatchdog() {
    }

    public static ConnectionWatchdog getInstance() {
        return WatchdogHolder.INSTANCE;
    }

    /**
     * 指数退避重连：间隔按 {@link #MIN_RECONNECT_INTERVAL_MS} × 2^(n-1) 增长（指数最多为 3），
     * 上界 {@link #MAX_DELAY_MS}，并乘以 0.75~1.25 的随机抖动。
     * <p>
     * 达到上限（n=10）后不再重连，直到连接成功或 {@link #stop()} 时清零；不在前台时跳过。
     */
    private void scheduleReconnect(String reason) {
        String tag = StringDecoder._se_v1("").intern();

        // Once 10 attempts are used up, reconnectAttempts is cleared only by a status 1/6 event, a
        // fresh heartbeat in checkConnection, start() or stop().
        if (reconnectAttempts >= MAX_RECONNECT_ATTEMPTS) {
            Log.w(tag, StringDecoder._se_v1("").intern() + reason);
            return;
        }

        // In the background the call returns before consuming an attempt, so the attempt budget is
        // preserved for when the app is visible again.
        if (activityCount <= 0) {
            Log.i(tag, StringDecoder._se_v1("").intern() + reason);

            return;
        }

        long nowMs = SystemClock.elapsedRealtime();
        // The delay chosen by the previous attempt gates this one; it starts at 60 s.
        if (nowMs - lastReconnectTime < reconnectDelay) {
            return;
        }

        reconnectAttempts++;
        lastReconnectTime = nowMs;

        // Example: attempt 1 gives exp 0 and a 60 s step, attempt 2 gives 120 s, attempt 3 gives
        // 240 s, and attempt 4 onward uses exp 3 for 480 s, capped at 300 s. Jitter then gives
        // 45–75 s for the first attempt and 225–375 s from the fourth on.
        long exp = Math.min(reconnectAttempts - 1, 3);
        long step = Math.min(MIN_RECONNECT_INTERVAL_MS << exp, MAX_DELAY_MS);
        double jitter = 0.75 + Math.random() * 0.5;
        reconnectDelay = (long) (step * jitter);

        try {
            Log.i(tag, StringDecoder._se_v1("").intern() + reason + StringDecoder._se_v1("").intern()
                    + reconnectDelay + StringDecoder._se_v1("").intern());

            WKConnection.getInstance().reconnection();
        } catch (Exception e) {
            Log.w(tag, StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * Any incoming message counts as activity for the inactivity fallback in checkConnection.
     */
    private void onNewMessage(List messages) {
        touchLastMessage();
    }

    private void onConnectionStatus(int status, String reason) {
        // 状态 1、6 视为连接可用；状态 0 且原因匹配时计入 Token 刷新计数
        if (status == 1 || status == 6) {
            // Restarts the 3-minute grace window and clears all backoff state, including the
            // limiter's burst quota used by TokenRefreshScheduler.
            touchLastMessage();
            lastLoginTime = System.currentTimeMillis();
            reconnectAttempts = 0;
            reconnectDelay = CHECK_INTERVAL_MS;
            reconnectLimiter.reset();
        } else if (status == 0 && StringDecoder._se_v1("").intern().equals(reason)) {
            // Only a status-0 event whose reason matches this string is counted.
            refreshTokenIfDue();
        }
    }

    /**
     * Acts only on the last callback of a refresh round, and only while the watchdog still has an
     * uncleared failure count.
     */
    private void onTokenRefreshed(XmTokenRefreshManager.Result result, boolean isLast) {
        if (!isLast || !hasFailures()) {
            return;
        }
        TokenRefreshScheduler.getInstance().refreshIfNotRecent(
                StringDecoder._se_v1("").intern());
    }

    private void refreshTokenIfDue() {
        try {
            // With the default limit of 3, the first two matching events only count and return
            // false; the third returns true, resets the count and starts an async refresh.
            boolean shouldRefresh = reconnectLimiter.countAndReset();
            if (shouldRefresh) {
                TokenRefreshScheduler.getInstance().refreshAsync(
                        StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
        }
    }

    private long readHeartbeat() {
        try {
            if (!reflectionTried) {
                reflectionTried = true;

                try {
                    // The field name is resolved on WKConnection itself, so a subclass field would
                    // not be found.
                    Field field = WKConnection.class.getDeclaredField(
                            StringDecoder._se_v1("").intern());
                    field.setAccessible(true);
                    heartbeatField = field;
                    fieldAccessible = true;
                } catch (Exception e) {
                    fieldAccessible = false;
                    Log.w(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern(), e);
                }
            }
            if (fieldAccessible && heartbeatField != null) {
                // Read from the current singleton on every call, so each check sees a fresh value.
                lastHeartbeat = heartbeatField.getLong(WKConnection.getInstance());

                return lastHeartbeat;
            }
        } catch (Exception ignored) {
        }
        // Callers treat any value that is not positive as no heartbeat available.
        return -1L;
    }

    /**
     * Used when no connection object exists. It does not count attempts or check the foreground
     * state. It shares lastReconnectTime with scheduleReconnect, so a call to either restarts the
     * other's throttle window.
     */
    private void connectNow(String reason) {
        String tag = StringDecoder._se_v1("").intern();
        long nowMs = SystemClock.elapsedRealtime();
        if (nowMs - lastReconnectTime < MIN_RECONNECT_INTERVAL_MS) {
            return;
        }
        lastReconnectTime = nowMs;
        try {
            Log.i(tag, StringDecoder._se_v1("").intern() + reason);
            WKIM.getInstance().getConnectionManager().connection();
        } catch (Exception e) {
            Log.w(tag, StringDecoder._se_v1("").intern(), e);
        }
    }

    public void checkConnection() {
        try {
            // Each gate returns quietly: pushes disabled, no token, or no network.
            if (!PushConfigChecker.isEnabled()) {
                return;
            }
            if (TextUtils.isEmpty(UserConfig.getInstance().getToken())) {
                return;
            }
            if (!WKIMApplication.getInstance().isNetworkConnected()) {
                return;
            }
            WKConnection connection = WKConnection.getInstance();
            if (connection.connectionIsNull()) {
                connectNow(StringDecoder._se_v1("").intern());
                return;
            }
            // Leaves an in-progress SDK reconnect alone rather than starting another.
            if (connection.isReConnecting) {
                return;
            }
            long nowMs = System.currentTimeMillis();
            if (nowMs - lastLoginTime < CONN_OK_GRACE_MS) {
                return;
            }
            long heartbeat = readHeartbeat();
            if (heartbeat > 0) {
                long now = nowMs / 1000;
                long diffSeconds = now - heartbeat;
                if (diffSeconds > HEARTBEAT_TIMEOUT_SECONDS) {
                    String reason = StringDecoder._se_v1("")
                            .intern() + diffSeconds + StringDecoder._se_v1("").intern();
                    scheduleReconnect(reason);
                } else {
                    // A fresh heartbeat resets the backoff, so the next timeout starts again at a
                    // 60 s step.
                    reconnectAttempts = 0;
                    reconnectDelay = CHECK_INTERVAL_MS;
                }
            } else if (activityCount > 0 && nowMs - lastMessageTime > INACTIVITY_RECONNECT_MS) {
                scheduleReconnect(StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * 获取看门狗的重试失败计数器，供 {@link TokenRefreshScheduler} 共享计数。
     */
    public AttemptLimiter getReconnectLimiter() {
        return reconnectLimiter;
    }

    /** 是否存在尚未清零的重试失败计数 */
    public boolean hasFailures() {
        // True between a counted status-0 event and the next reset; with the default limit the
        // count is 1 or 2.
        return reconnectLimiter.getCount() > 0;
    }


    public void touchLastMessage() {
        lastMessageTime = System.currentTimeMillis();
    }

    /**
     * A lighter variant of checkConnection: it skips the token and grace checks, throttles with
     * reconnectDelay, and does nothing at all when no heartbeat is readable.
     */
    public void checkHeartbeat() {
        try {
            if (!PushConfigChecker.isEnabled()) {
                return;
            }
            if (!WKIMApplication.getInstance().isNetworkConnected()) {
                return;
            }
            WKConnection connection = WKConnection.getInstance();
            if (connection.connectionIsNull()) {
                return;
            }
            if (connection.isReConnecting) {
                return;
            }
            long nowMs = SystemClock.elapsedRealtime();
            if (nowMs - lastReconnectTime < reconnectDelay) {
                return;
            }
            long heartbeat = readHeartbeat();
            if (heartbeat > 0) {
                long now = System.currentTimeMillis() / 1000;
                long diffSeconds = now - heartbeat;
                if (diffSeconds > HEARTBEAT_TIMEOUT_SECONDS) {
                    scheduleReconnect(StringDecoder._se_v1("").intern());
                }
            }
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
        }
    }


    /**
     * 启动看门狗；已启动时直接返回。Handler 任务在投递前会先移除，避免重复堆积。
     */
    public void start() {

        // The same id is used for both the message listener and the status listener.
        String messageListenerId = StringDecoder._se_v1("").intern();

        String tag = StringDecoder._se_v1("").intern();
        if (started) {
            return;
        }
        started = true;
        reconnectAttempts = 0;
        reconnectDelay = CHECK_INTERVAL_MS;
        // Both timestamps are set so the grace period and the inactivity window start counting
        // from start().
        lastLoginTime = lastMessageTime = System.currentTimeMillis();
        try {
            WKIM.getInstance().getMsgManager().addOnNewMsgListener(messageListenerId,
                    messages -> {
                        onNewMessage(messages);
                    });
        } catch (Exception e) {
            Log.w(tag, StringDecoder._se_v1("").intern(), e);
        }
        try {
            WKIM.getInstance().getConnectionManager().addOnConnectionStatusListener(messageListenerId,
                    (connectStatus, reason) -> {
                        onConnectionStatus(connectStatus, reason);
                    });
        } catch (Exception e) {
            Log.w(tag, StringDecoder._se_v1("").intern(), e);
        }
        if (!tokenListenerRegistered) {
            tokenListenerRegistered = true;
            try {
                XmTokenRefreshManager.getInstance()
                        .addRefreshListener((result, isLast) -> onTokenRefreshed(result, isLast));
            } catch (Exception e) {
                Log.w(tag, StringDecoder._se_v1("").intern(), e);
            }
        }
        try {
            // With no application, no lifecycle callbacks are registered, activityCount stays 0
            // and scheduleReconnect always returns early; connectNow can still run.
            Application app = AppBootstrap.getInstance().application;
            if (app != null) {
                app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        activityCount++;
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // Keeps the count from going below zero when a stop arrives for an
                        // activity whose start was not counted.
                        if (activityCount > 0) {
                            activityCount--;
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
            }
        } catch (Exception e) {
            Log.w(tag, StringDecoder._se_v1("").intern(), e);
        }
        // Removing the task before posting keeps only one loop queued; the first check runs 60 s
        // after start.
        handler.removeCallbacks(heartbeatTask);
        handler.postDelayed(heartbeatTask, CHECK_INTERVAL_MS);
    }

    public void stop() {
        started = false;
        reconnectAttempts = 0;
        reconnectDelay = CHECK_INTERVAL_MS;
        // Clears both limiter channels, so the next start begins with a full burst quota.
        reconnectLimiter.resetAll();
        handler.removeCallbacks(heartbeatTask);
    }
}
