/*
 * Runs token refreshes on a single daemon thread and turns their results into main-thread EventBus
 * events. refreshAsync and refreshIfNotRecent both claim the refreshing flag with compareAndSet,
 * so at most one refresh is queued or running; doRefresh releases the flag in finally. A success
 * is reported only while the watchdog's AttemptLimiter still has burst quota; once the quota is
 * spent, successes are reported as auth failures, and those are limited to one per 30 minutes. Any
 * request within 30 s of a reported success does nothing.
 */
package app.connection;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.PushConfigChecker;
import com.chat.base.net.XmTokenRefreshManager;

import endpoint.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Token 刷新调度器（单例）
 * <p>
 * 统一管理首次 Token 失败与看门狗触发的 Token 刷新请求，确保刷新逻辑唯一且带锁防抖。
 */
public class TokenRefreshScheduler {

    /** 单例入口（线程安全的延迟初始化） */
    private static class RefresherHolder {

        /**
         * Created on the first getInstance call; JVM class initialisation makes this thread-safe.
         */
        static final TokenRefreshScheduler INSTANCE = new TokenRefreshScheduler();
    }

    /** 主线程 Handler，用于投递事件通知 */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** 后台单线程池，运行 Token 刷新请求 */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(
            runnable -> {
                Thread thread = new Thread(runnable,
                        StringDecoder._se_v1("").intern());
                // As a daemon thread, the worker does not keep the JVM alive.
                thread.setDaemon(true);
                return thread;
            });

    /** 锁：防止并发多次触发刷新请求（配合 CAS 防抖） */
    private final AtomicBoolean refreshing = new AtomicBoolean(false);

    /** 上次刷新成功通知的时间（elapsedRealtime 毫秒），用于防抖拦截近 30s 内重复刷新 */
    private volatile long lastRefreshTime = 0L;

    /**
     * 上次触发认证失败通知的时间（elapsedRealtime 毫秒），用于时间窗抑制。
     */
    private volatile long lastAuthAlertTime = 0L;

    /** 防抖间隔：30 秒内重复刷新请求被抑制 */
    private static final long DEBOUNCE_MS = 30 * 1000L;

    /** 认证失败通知抑制窗口：30 分钟内不重复通知 */
    private static final long AUTH_ALERT_SUPPRESS_MS = 30 * 60_000L;

    public static TokenRefreshScheduler getInstance() {
        return RefresherHolder.INSTANCE;
    }

    private TokenRefreshScheduler() {
    }

    /**
     * 判断最近是否已成功刷新（近 30s 内视为已刷新，抑制重复刷新）。
     */
    private boolean isRecentlyRefreshed() {
        // With the initial lastRefreshTime of 0, the difference is the time since boot, so after
        // the first 30 s of uptime this reads as not recent.
        return SystemClock.elapsedRealtime() - lastRefreshTime < DEBOUNCE_MS;
    }

    /**
     * 执行 Token 刷新核心流程。运行在后台线程。
     * <ol>
     *   <li>调用 {@link XmTokenRefreshManager} 刷新 Token</li>
     *   <li>若成功：交给 {@link #notifyRefreshSuccess(String)} 处理</li>
     *   <li>若认证失败：通过 {@link #notifyAuthFailure(String)} 通知</li>
     *   <li>无论结果如何：释放刷新锁标志</li>
     * </ol>
     *
     * @param source 触发来源标识，用于日志追踪
     */
    private void doRefresh(String source) {
        String errMsg = StringDecoder._se_v1("").intern();
        String failMsg = StringDecoder._se_v1("").intern();
        try {
            // Blocks the executor thread until the manager returns a result.
            XmTokenRefreshManager.Result result = XmTokenRefreshManager.getInstance().refresh();
            if (result == XmTokenRefreshManager.Result.SUCCESS) {
                notifyRefreshSuccess(source);
            } else if (result == XmTokenRefreshManager.Result.AUTH) {
                Log.w(failMsg, StringDecoder._se_v1("").intern()
                        + source + StringDecoder._se_v1("").intern());
                notifyAuthFailure(source);
            } else {
                // Results other than SUCCESS and AUTH are only logged; the limiter and the
                // timestamps stay unchanged.
                Log.w(failMsg, StringDecoder._se_v1("").intern()
                        + source + errMsg);
            }
        } catch (Exception e) {
            Log.w(failMsg,
                    StringDecoder._se_v1("").intern()
                            + source + errMsg, e);
        } finally {
            // Released even on an exception, otherwise every later request would be dropped.
            refreshing.set(false);
        }
    }

    /**
     * 刷新成功后的通知：在看门狗计数器的突发配额内时，清零自动恢复计数、更新防抖时间并在主线程投递事件；
     * 超出配额时改走认证失败通知。
     */
    private void notifyRefreshSuccess(String source) {
        // The watchdog's limiter is shared here. Each call uses up burst quota, which only status
        // 1/6 or stop() restores; with the default of 3, the fourth success since then goes to
        // notifyAuthFailure.
        AttemptLimiter limiter = ConnectionWatchdog.getInstance().getReconnectLimiter();
        if (!limiter.withinBurst()) {
            Log.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern()
                            + source + StringDecoder._se_v1("").intern());
            notifyAuthFailure(source);
            return;
        }
        // Clears only the recovery count, so hasFailures becomes false while the burst count is
        // kept.
        limiter.resetCount();
        // Set before the event is posted, so requests that arrive meanwhile are already inside the
        // 30 s debounce window.
        lastRefreshTime = SystemClock.elapsedRealtime();

        // 在主线程投递刷新成功事件
        handler.post(() -> {
            String tail = StringDecoder._se_v1("").intern();
            String failMsg = StringDecoder._se_v1("").intern();
            try {
                // Posted with a null payload on the main thread.
                EventBus.getInstance().invoke(
                        StringDecoder._se_v1("").intern(), null);
                Log.i(failMsg, StringDecoder._se_v1("")
                        .intern() + source + tail);
            } catch (Exception e) {
                Log.w(failMsg, StringDecoder._se_v1("")
                        .intern() + source + tail, e);
            }
        });
    }

    /**
     * 认证失败通知：30 分钟内只投递一次，在主线程投递认证失败事件。
     */
    private void notifyAuthFailure(String source) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastAuthAlertTime < AUTH_ALERT_SUPPRESS_MS) {
            return;
        }
        // The timestamp is recorded before the event is posted, so later calls are blocked even if
        // the event fails.
        lastAuthAlertTime = now;
        handler.post(() -> {
            String logMsg = StringDecoder._se_v1("").intern();
            String tag = StringDecoder._se_v1("").intern();
            try {
                EventBus.getInstance().invoke(
                        StringDecoder._se_v1("").intern(), null);
                Log.i(tag,
                        StringDecoder._se_v1("")
                                .intern() + source + logMsg);
            } catch (Exception e) {
                Log.w(tag,
                        StringDecoder._se_v1("").intern()
                                + source + logMsg, e);
            }
        });
    }

    /**
     * 若距离上次成功刷新超过防抖间隔，则在当前线程加锁直接执行刷新成功后的通知流程，不进入线程池。
     *
     * @param source 触发来源标识
     */
    public void refreshIfNotRecent(String source) {
        if (!PushConfigChecker.isEnabled()) {
            return;
        }
        // Shares the flag with refreshAsync, so a queued or running doRefresh causes this call to
        // be skipped.
        if (!refreshing.compareAndSet(false, true)) {
            // 已有刷新任务在执行，本次跳过
            return;
        }
        try {
            if (!isRecentlyRefreshed()) {
                // Runs on the caller's thread and never calls XmTokenRefreshManager.refresh; it
                // only applies the success path.
                notifyRefreshSuccess(source);
            }
        } finally {
            refreshing.set(false);
        }
    }

    /**
     * 通过 CAS 标志位实现防抖，保证同时只有最多一个刷新任务在线程池中排队。
     *
     * @param source 触发来源标识
     */
    public void refreshAsync(String source) {
        if (!PushConfigChecker.isEnabled()) {
            return;
        }
        // 锁定：同一时刻只允许一个刷新任务入队
        if (!refreshing.compareAndSet(false, true)) {
            return;
        }
        if (isRecentlyRefreshed()) {
            // 仍在防抖窗口内，跳过
            refreshing.set(false);
            return;
        }
        // The flag stays set until doRefresh finishes; later calls return at the compareAndSet
        // check until then.
        executor.execute(() -> doRefresh(source));
    }
}
