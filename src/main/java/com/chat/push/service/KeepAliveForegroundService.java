/*
 * Keeps a foreground service alive that checks the chat connection every 30 seconds on the main
 * looper. Each check returns early unless push is enabled and a token exists; otherwise it opens
 * an IM connection when none exists and asks the connection watchdog to check the link. The static
 * start and stop methods control the service through the application context. onCreate sets the
 * running flag, the notification channel and the handler before onStartCommand runs, which first
 * promotes the service to the foreground and then starts the loop. onDestroy cancels the loop, and
 * onTaskRemoved calls start again.
 */
package com.chat.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.PushConfigChecker;
import com.chat.base.config.UserConfig;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.message.WKConnection;

import notification.AutoStartHelper;

import app.connection.ConnectionWatchdog;

/**
 * 保活前台服务：
 * <ul>
 *   <li>每 30 秒检测连接并保活</li>
 *   <li>从最近任务划走时重新启动服务</li>
 *   <li>前台服务通知仅使用系统默认 app icon（来自 AndroidManifest）</li>
 * </ul>
 */
public class KeepAliveForegroundService extends Service {

    /**
     * ID of the persistent foreground notification; it differs from the one-time prompt's ID so
     * posting that prompt never replaces this notification.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final int ONCE_NOTIFICATION_ID = 1002;
    /**
     * 30 * 1000 = 30,000 ms between checks.
     */
    private static final long KEEPALIVE_CHECK_INTERVAL_MS = 30 * 1000;

    private Handler handler;
    /**
     * Self-rescheduling task: after each check, even one that throws, it posts itself again 30 s
     * later, so the loop only ends when onDestroy removes its callbacks.
     */
    private final Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            try {
                ensureConnected();
            } catch (Exception e) {
                Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            }
            if (handler != null) {
                handler.postDelayed(this, KEEPALIVE_CHECK_INTERVAL_MS);
            }
        }
    };

    /**
     * Volatile so isRunning, called from any thread, sees the latest value written by onCreate or
     * onDestroy on the main thread; it becomes true before foreground promotion is attempted.
     */
    private static volatile boolean running;

    public static boolean isRunning() {
        return running;
    }

    /**
     * On Android O and later, startForegroundService obliges the service to call startForeground
     * soon, which onStartCommand does before anything else; any exception is only logged, so
     * callers get no failure signal.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context.getApplicationContext(), KeepAliveForegroundService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getApplicationContext().startForegroundService(intent);
            } else {
                context.getApplicationContext().startService(intent);
            }
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * Stopping leads to onDestroy, which clears the running flag and cancels the pending check.
     */
    public static void stop(Context context) {
        try {
            context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), KeepAliveForegroundService.class));
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        createNotificationChannel();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Must come first for services started through startForegroundService; if it throws,
            // the service stops itself and returns START_NOT_STICKY so the system does not
            // recreate it.
            startForeground(NOTIFICATION_ID, buildNotification());
        } catch (Exception e) {
            Log.e("", "", e);
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        showOnceNotification();
        // Each start call delivers another onStartCommand; removing the pending task before
        // posting keeps repeated starts from running several parallel loops.
        handler.removeCallbacks(keepAliveTask);
        handler.postDelayed(keepAliveTask, KEEPALIVE_CHECK_INTERVAL_MS);
        // Runs one check at once instead of waiting for the first 30 s interval.
        ensureConnected();
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read, so a null redelivered intent is harmless.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        running = false;
        if (handler != null) {
            // The handler stays non-null after destruction, so only this removal stops the task
            // from posting itself again.
            handler.removeCallbacks(keepAliveTask);
        }
        super.onDestroy();
    }

    /**
     * 从最近任务划走时启动服务，由系统在 task removed 时调用。
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        String aa2 = StringDecoder._se_v1("").intern();
        String aa = StringDecoder._se_v1("").intern();
        Log.i(aa, aa2);
        try {
            // If the service is still running, start delivers a new onStartCommand to the same
            // instance rather than creating a second one.
            start(this);
        } catch (Exception e) {
            Log.w(aa, StringDecoder._se_v1("").intern(), e);
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Swallows and logs every exception so that a failing check never stops the periodic loop; it
     * returns early unless push is enabled and the token is non-empty.
     */
    private void ensureConnected() {
        String str = StringDecoder._se_v1("").intern();
        try {
            if (!PushConfigChecker.isEnabled() || TextUtils.isEmpty(UserConfig.getInstance().getToken())) {
                return;
            }
            if (WKConnection.getInstance().connectionIsNull()) {
                Log.i(str, StringDecoder._se_v1("").intern());
                WKIM.getInstance().getConnectionManager().connection();
            }
            ConnectionWatchdog.getInstance().checkConnection();
        } catch (Exception e) {
            Log.w(str, StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * The shown flag is saved before the battery-optimization check and before building the
     * notification, so the prompt is attempted at most once per stored preference, even if the app
     * is already exempt or posting fails.
     */
    private void showOnceNotification() {
        String key = StringDecoder._se_v1("").intern();
        try {
            if (WKSharedPreferencesUtil.getInstance().getBoolean(key, false)) {
                return;
            }
            WKSharedPreferencesUtil.getInstance().putBoolean(key, true);

            if (AutoStartHelper.isIgnoringBatteryOptimizations(this)) {
                return;
            }

            Intent intent = new Intent();
            // Targets an explicit activity in this package; FLAG_ACTIVITY_NEW_TASK is needed
            // because the launch comes from a notification rather than an activity.
            intent.setClassName(getPackageName(), StringDecoder._se_v1("").intern());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions;
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(this, StringDecoder._se_v1("").intern())
                    .setContentTitle(StringDecoder._se_v1("").intern())
                    .setContentText(StringDecoder._se_v1("").intern())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setVisibility(0)
                    .build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(StringDecoder._se_v1("").intern());
            if (notificationManager != null) {
                notificationManager.notify(ONCE_NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * Builds an ongoing, low-priority notification that the user cannot swipe away; tapping it
     * opens the launcher activity when the package has one.
     */
    private Notification buildNotification() {

        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent pendingIntent = null;
        if (launchIntent != null) {
            pendingIntent = PendingIntent.getActivity(this, 0, launchIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, StringDecoder._se_v1("").intern())
                .setContentTitle(StringDecoder._se_v1("").intern())
                .setContentText(StringDecoder._se_v1("").intern())
                .setOngoing(true)
                .setShowWhen(false)
                .setPriority(-1)
                .setVisibility(0);

        // AndroidManifest 应用图标
        int appResId = getApplicationInfo().icon;

        // An icon value of 0 means the manifest declares no application icon, so no small icon is
        // set.
        if (appResId != 0) {
            builder.setSmallIcon(appResId);
        }

        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        return builder.build();
    }

    private void createNotificationChannel() {
        // Notification channels exist only on O and later; earlier versions use the builder's
        // priority instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        String name = StringDecoder._se_v1("").intern();
        // Low importance keeps the notification silent.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel(StringDecoder._se_v1("").intern(), name, importance);
        channel.setDescription(StringDecoder._se_v1("").intern());
        channel.setShowBadge(false);
        NotificationManager nm = (NotificationManager) getSystemService(StringDecoder._se_v1("").intern());
        if (nm != null) {
            nm.createNotificationChannel(channel);
        }
    }
}
