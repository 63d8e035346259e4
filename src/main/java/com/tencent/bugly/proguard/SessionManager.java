/*
 * Tracks user sessions through process-wide static state. init builds a UserInfoReporter,
 * registers activity lifecycle callbacks and runs the report check either at once or after a delay
 * taken from the options. The callbacks time each resume and pause of the tracked activity. A
 * resume after a pause longer than the threshold starts a new session with a new uuid and a higher
 * count, and schedules a report that uploads only on every sampleInterval-th session.
 * applyStrategy tunes the threshold and the intervals, and a return to the foreground after a long
 * enough background time triggers a scene report.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.biz.UserInfoBean;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SessionManager {

   /**
    * Makes init run once; release resets it so init can run again.
    */
   public static boolean initialized = false;

   public static final int MAX_SCENE_COUNT = 10;

   public static final int EVENT_ID = 1001;

   /**
    * SHORT_INTERVAL (30 s) is the default session threshold; LONG_INTERVAL (6 h) is the recheck
    * delay scheduled by checkAndReport.
    */
   public static final long SHORT_INTERVAL = 30 * 1000;
   public static final long LONG_INTERVAL = 6 * 60 * 60 * 1000;

   public static final long DEFAULT_INTERVAL = 5 * 60 * 1000;

   public static final int TYPE_BACKGROUND = 0;
   public static final int TYPE_FOREGROUND = 1;

   /**
    * lastStartTime is set by onReportStart, lastPauseTime by onPause, and lastCheckTime by
    * onResume when the report interval has elapsed; all are epoch milliseconds.
    */
   public static long lastStartTime;
   public static long lastPauseTime;
   public static long lastCheckTime;

   public static Monitor.AppLifecycleListener lifecycleCallback;

   /**
    * Set by init; shouldReportUser, checkAndReport, onReportStart and the callbacks use it without
    * a null check, so init must run first, and only stopScheduler tolerates null.
    */
   public static UserInfoReporter scheduler;
   /**
    * When set, onCreate, onResume, onPause and onDestroy ignore activities of any other class.
    */
   public static Class<?> topActivityClass = null;
   /**
    * The default of 10 means sessions 10, 20, 30 and so on get an upload-enabled report;
    * applyStrategy accepts only positive values, which keeps the modulo in onResume defined.
    */
   public static int sampleInterval = 10;
   public static int sceneCount = 0;
   public static long reportInterval = DEFAULT_INTERVAL;
   public static long sceneThreshold = SHORT_INTERVAL;
   /**
    * Zero means onResume falls back to sceneThreshold.
    */
   public static long customThreshold = 0;

   /**
    * Changed only by setForegroundConfig; it gates backgroundTime recording in onBackground and
    * the return report in onForeground.
    */
   public static boolean inForeground = false;
   public static boolean enabled = true;

   /**
    * Zero means no background time is known, and onForeground then skips the return report.
    */
   public static long backgroundTime = 0;
   public static final long MILLIS_PER_SECOND = 1000L;
   public static long foregroundDelay = MILLIS_PER_SECOND;

   /**
    * Does nothing before UserSessionInfo exists. When the app is in the background it stamps
    * backgroundTime without checking inForeground, unlike onBackground.
    */
   public static void updateForegroundState(Context ctx) {
      UserSessionInfo appInfo = UserSessionInfo.peekInstance();
      if (appInfo == null) {
         return;
      }
      boolean foreground = Monitor.AppStateHolder.Companion.isForeground(ctx);
      if (foreground) {
         appInfo.setAppForeground(true);
      } else {
         SessionManager.backgroundTime = System.currentTimeMillis();
      }
   }

   /**
    * Non-positive delays fall back to one second; for example, setForegroundConfig(true, 0) sets
    * foregroundDelay to 1000 ms.
    */
   public static void setForegroundConfig(boolean f, long delay) {
      SessionManager.inForeground = f;
      if (delay > 0) {
         foregroundDelay = delay;
      } else {
         foregroundDelay = MILLIS_PER_SECOND;
      }
   }

   public static boolean isInForeground() {
      return inForeground;
   }

   /**
    * Callbacks are registered only when the application context is an Application; any failure
    * there is logged and init still completes and sets initialized.
    */
   public static void init(final Context context, final ReportOptions options) {
      if (initialized) {
         return;
      }

      UserSessionInfo appInfo = UserSessionInfo.getInstance(context);
      enabled = appInfo.enabled;
      scheduler = new UserInfoReporter(context, enabled);
      try {
         updateForegroundState(context);
         Context globalContext = context.getApplicationContext();
         if (globalContext instanceof Application) {
            Application app = (Application) globalContext;
            Monitor.AppStateHolder.init(app);
            registerLifecycle();
         }
      } catch (Throwable throwable) {
         LogHelper.error(throwable);
      }

      initialized = true;

      long ts;
      if (options != null) {
         topActivityClass = options.getClazz();
         ts = options.getTimestamp();
      } else {
         ts = 0L;
      }
      // With null options or a non-positive timestamp the check runs immediately; otherwise
      // startSession runs later, with the timestamp passed to postDelayed as the delay.
      if (ts <= 0) {
         checkAndReport(context, options);
         return;
      }

      Runnable task = new Runnable() {
         @Override
         public void run() {
            startSession(context, options);
         }
      };
      TaskExecutor.getInstance().postDelayed(task, ts);
   }

   /**
    * Only unregisters the callbacks; the scheduler, counters and timestamps keep their values.
    */
   public static void release(Context context) {
      if (!initialized || context == null) {
         return;
      }

      unregisterLifecycle();

      initialized = false;
   }

   public static void startSession(Context context, ReportOptions options) {
      checkAndReport(context, options);
   }

   /**
    * Only positive strategy values replace the current ones; zero or negative fields keep the
    * previous setting.
    */
   public static void applyStrategy(StrategyBean strategy, boolean enabled) {

      if (strategy != null) {

         if (strategy.sceneThreshold > 0) {
            sceneThreshold = strategy.sceneThreshold;
         }

         if (strategy.sampleInterval > 0) {
            sampleInterval = strategy.sampleInterval;
         }

         if (strategy.reportInterval > 0) {
            reportInterval = strategy.reportInterval;
         }
      }

   }

   /**
    * Only foreground records of the current version are considered. The first one stamped at or
    * after the day start returns false, posting an upload first if its sentTime is not positive.
    * With no records, no match, or a non-positive day start, it returns true. For example, a
    * matching record from earlier today with sentTime 0 triggers postReport(false) and returns
    * false.
    */
   public static boolean shouldReportUser(Context context) {
      UserSessionInfo current = UserSessionInfo.getInstance(context);
      String processName = current.processTag;
      List<UserInfoBean> records = scheduler.queryBeans(processName);
      if (records == null) {
         return true;
      }
      UserInfoBean item;
      for (int i = 0; i < records.size(); i++) {
         item = records.get(i);
         if (!item.versionName.equals(current.versionName) || item.type != TYPE_FOREGROUND) {
            continue;
         }

         long lastSteTime = CrashUtils.getDayStartMillis();
         if (lastSteTime <= 0) {
            return true;
         }
         if (item.timestamp >= lastSteTime) {
            if (item.sentTime <= 0) {
               scheduler.postReport(false);
            }
            return false;
         }
      }
      return true;
   }

   public static void checkAndReport(Context ctx, ReportOptions request) {
      boolean syncUpload = false;
      if (request != null) {
         syncUpload = request.isEnableSyncUpload();
         request.isEnableLogcat();
      }

      // The stored-record check applies only when sync upload is requested; otherwise reporting
      // starts whenever enabled is true.
      if (!syncUpload || shouldReportUser(ctx)) {
         if (enabled) {
            onReportStart();
            scheduler.scheduleNext();
            scheduler.scheduleRecheck(LONG_INTERVAL);
         }
      }
   }

   public static boolean isEnabled() {
      return enabled;
   }

   // 获取最近一次执行的时间点
   public static long getLastCheckTime() {
      return lastCheckTime;
   }

   /**
    * Zero is stored as is, which makes onResume use sceneThreshold; a negative value needs
    * StrategyManager to have been created already.
    */
   public static void setCustomThreshold(long customThreshold) {
      if (customThreshold < 0) {// 负值时恢复为策略中的值
         customThreshold = StrategyManager.getExistingInstance().getStrategy().sceneThreshold;
      }
      SessionManager.customThreshold = customThreshold;
   }

   public static long getReportInterval() {
      return reportInterval;
   }

   public static long getBackgroundTime() {
      return backgroundTime;
   }

   public static long getForegroundDelay() {
      return foregroundDelay;
   }

   public static int getSampleInterval() {
      return sampleInterval;
   }

   public static Class getTopActivityClass() {
      return SessionManager.topActivityClass;
   }

   public static long getLastStartTime() {
      return SessionManager.lastStartTime;
   }

   public static long getLastPauseTime() {
      return SessionManager.lastPauseTime;
   }

   public static long getCustomThreshold() {
      return SessionManager.customThreshold;
   }

   public static long getSceneThreshold() {
      return SessionManager.sceneThreshold;
   }

   public static int getSceneCount() {
      return SessionManager.sceneCount;
   }

   /**
    * Returns the count from before the increment, while sceneCount itself holds the new value
    * afterwards.
    */
   public static int incrementSceneCount() {
      return SessionManager.sceneCount++;
   }

   /**
    * Needs init to have set scheduler; it records the start time used by onResume's timestampB and
    * schedules a foreground report.
    */
   public static void onReportStart() {
      SessionManager.lastStartTime = System.currentTimeMillis();
      scheduler.scheduleReport(TYPE_FOREGROUND, true, 0);
      LogHelper.info(StringDecoder._se_v1("").intern(), new Object[0]);
   }

   /**
    * Schedules report type 2, and does nothing before init.
    */
   public static void stopScheduler() {
      if (scheduler != null) {
         scheduler.scheduleReport(2, false, 0);
      }
   }

   /**
    * Reuses one callback instance so unregisterLifecycle removes the same object that was added.
    */
   public static void registerLifecycle() {
      try {
         if (lifecycleCallback == null) {
            lifecycleCallback = new LifecycleCallbacks();
         }
         Monitor.AppStateHolder.addLifecycleListener(lifecycleCallback);
      } catch (Exception throwable1) {
         if (!LogHelper.warnThrowable(throwable1)) {
            throwable1.printStackTrace();
         }
      }
   }

   public static void unregisterLifecycle() {
      try {
         if (lifecycleCallback != null) {
            Monitor.AppStateHolder.removeLifecycleListener(lifecycleCallback);
         }
      } catch (Exception throwable) {
         if (!LogHelper.warnThrowable(throwable)) {
            throwable.printStackTrace();
         }
      }
   }

   /**
    * Lifecycle callbacks registered by init. They update the scene tracker and session timing from
    * activity resume and pause, and trigger reports when the app comes back to the foreground.
    */
   public static class LifecycleCallbacks implements Monitor.AppLifecycleListener {

      @Override
      public void onCreate(@NotNull Activity activity) {
         String name = activity.getClass().getName();
         if (SessionManager.getTopActivityClass() != null && !SessionManager.getTopActivityClass().getName().equals(name)) {
            return;
         }
         LogHelper.debug(StringDecoder._se_v1("").intern(), name);
      }

      @Override
      public void onPostCreate(@NotNull Activity activity) {
      }

      @Override
      public void onStart(@NotNull Activity activity) {
         LogHelper.debug(StringDecoder._se_v1("").intern(), activity.getClass().getName());
      }

      @Override
      public void onResume(@NotNull Activity activity) {
         // The scene tracker is updated for every activity, before the top-activity filter.
         SceneTracker.getInstance().setActivity(activity);
         String name = activity.getClass().getName();
         if (SessionManager.getTopActivityClass() != null && !SessionManager.getTopActivityClass().getName().equals(name)) {
            return;
         }

         LogHelper.debug(StringDecoder._se_v1("").intern(), name);

         UserSessionInfo appInfo = UserSessionInfo.peekInstance();
         if (appInfo == null) {
            return;
         }

         appInfo.launchTag = name;

         long currTime = System.currentTimeMillis();
         appInfo.timestampA = currTime;
         // Time since the last onReportStart.
         appInfo.timestampB = currTime - SessionManager.lastStartTime;
         // lastPauseTime is 0 before the first pause, so the first tracked resume always exceeds
         // the threshold and starts a session; for example, a resume 45 s after a pause beats the
         // default 30 s threshold.
         long interval = currTime - SessionManager.lastPauseTime;
         long threshold = SessionManager.customThreshold > 0 ? SessionManager.customThreshold : SessionManager.sceneThreshold;
         if (interval > threshold) {
            appInfo.regenerateUuid();
            incrementSceneCount();
            LogState state = LogState.INFO;
            LogHelper.log(state, StringDecoder._se_v1("").intern(), interval / 1000, SessionManager.sceneThreshold / 1000);
            // Uses the count after the increment; with sampleInterval 10, only the tenth,
            // twentieth and later such sessions pass enabled, and the rest pass false.
            if (sceneCount % sampleInterval == 0) {
               scheduler.scheduleReport(4, SessionManager.enabled, 0);
            } else {
               scheduler.scheduleReport(4, false, 0);
               long currentTime = System.currentTimeMillis();
               // Sessions outside the sample still get a delayed upload at most once per
               // reportInterval; with 5 minutes, a new session 3 minutes after the last check only
               // schedules the type 4 report.
               if (currentTime - SessionManager.lastCheckTime > SessionManager.reportInterval) {
                  SessionManager.lastCheckTime = currentTime;// 更新最新一次时间
                  LogHelper.log(state, StringDecoder._se_v1("").intern());
                  if (SessionManager.enabled) {
                     scheduler.scheduleDelayed(SessionManager.reportInterval);
                  }

               }
            }
         }

      }

      @Override
      public void onPause(@NotNull Activity activity) {
         String name = activity.getClass().getName();
         if (SessionManager.getTopActivityClass() != null && !SessionManager.getTopActivityClass().getName().equals(name)) {
            return;
         }
         LogHelper.debug(StringDecoder._se_v1("").intern(), name);
         UserSessionInfo appInfo = UserSessionInfo.peekInstance();
         if (appInfo == null) {
            return;
         }
         long currentTimeMillis = System.currentTimeMillis();
         appInfo.timestampC = currentTimeMillis;
         // Foreground duration since the matching resume, clamped to 0 below, for example when the
         // clock moved backwards.
         appInfo.timestampD = currentTimeMillis - appInfo.timestampA;
         SessionManager.lastPauseTime = currentTimeMillis;
         if (appInfo.timestampD < 0) {
            appInfo.timestampD = 0;
         }
         appInfo.launchTag = StringDecoder._se_v1("").intern();
      }

      @Override
      public void onStop(@NotNull Activity activity) {
         LogHelper.debug(StringDecoder._se_v1("").intern(), activity.getClass().getName());
      }

      @Override
      public void onDestroy(@NotNull Activity activity) {
         String name = activity.getClass().getName();
         if (SessionManager.getTopActivityClass() != null && !SessionManager.getTopActivityClass().getName().equals(name)) {
            return;
         }
         LogHelper.debug(StringDecoder._se_v1("").intern(), name);
      }

      /**
       * Needs UserSessionInfo to exist already, since it is not null-checked here. The report
       * fires only when tracking is on, a background time is known and the absence exceeds
       * foregroundDelay; with the default 1000 ms, an absence of 1500 ms posts a type 4 scene
       * report with no delay.
       */
      @Override
      public void onForeground() {
         UserSessionInfo appInfo = UserSessionInfo.peekInstance();
         appInfo.setAppForeground(true);
         if (!SessionManager.isInForeground() || SessionManager.backgroundTime == 0L ||
               System.currentTimeMillis() - SessionManager.backgroundTime <= SessionManager.foregroundDelay) {
            return;
         }

         LogHelper.info(StringDecoder._se_v1("").intern() + SessionManager.backgroundTime + StringDecoder._se_v1("").intern() + SessionManager.foregroundDelay);

         Runnable task = new Runnable() {
            @Override
            public void run() {
               SessionManager.scheduler.reportScene(4);
            }
         };
         TaskExecutor.getInstance().postDelayed(task, 0L);
      }

      @Override
      public void onBackground() {
         // Records the time only while foreground tracking is on, so onForeground has a reference
         // point.
         if (SessionManager.isInForeground()) {
            SessionManager.backgroundTime = System.currentTimeMillis();
         }
         UserSessionInfo appInfo = UserSessionInfo.peekInstance();
         appInfo.setAppForeground(false);
      }
   }

   /**
    * Joins the current time string, key and suffix with the same separator and appends a trailing
    * string.
    */
   public static String joinKey(String key, String suffix) {
      String now = CrashUtils.nowAsString();
      String separator = StringDecoder._se_v1("").intern();
      return now + separator + key + separator + suffix + StringDecoder._se_v1("").intern();
   }
}
