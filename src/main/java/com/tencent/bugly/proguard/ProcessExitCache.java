package com.tencent.bugly.proguard;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.FileUtil;
import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.common.logger.LogState;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ProcessExitCache implements RecordListener {
   public static final int REASON_CODE_17 = 17;
   public static final int MAX_PER_TYPE = 10;
   public static final int REASON_CODE_4 = 4;
   public final ConcurrentMap<String, String> values = new ConcurrentHashMap<>();
   public static final int REASON_CODE_9 = 9;
   public static final String KEY_FILE_PREFIX = "";
   public static final long THREE_DAYS_MILLIS = 3L * 24L * 60L * 60L * 1000L;
   public static final String PLACEHOLDER_A = "";
   public static final String KEY_SUFFIX = "";
   public String outputDir;
   public boolean ready = false;
   public static final int REASON_CODE_2 = 2;
   public static final String KEY_ENTRY = "";
   public static final int REASON_CODE_8 = 8;
   public static final long ONE_DAY_MILLIS = 24L * 60L * 60L * 1000L;
   public static final int REASON_CODE_12 = 12;
   public final Object lock = new Object();
   public static boolean enabled = false;
   public static long lastProcessTime;
   public static final int REASON_CODE_13 = 13;
   public static volatile ProcessExitCache instance;
   public static final int REASON_CODE_5 = 5;
   public static final int REASON_CODE_6 = 6;
   public static long lastTrimTime;
   public static final int REASON_CODE_14 = 14;
   public static final int REASON_CODE_3 = 3;
   public static final int MAX_RECORDS = 50;
   public static double sampleRate = 0.0D;
   public static final String PLACEHOLDER_B = "";
   public static final int MAX_FILES = 30;
   public static int failCount = 0;
   public static final int REASON_CODE_7 = 7;
   public static final String PLACEHOLDER_C = "";
   public String cacheDir;

   // Writes the entries as "key\0value" lines separated by '\n'.
   public final String serialize(ConcurrentMap<String, String> map) {
      if (map == null || map.isEmpty()) {
         return "";
      } else {
         StringBuilder builder = new StringBuilder();

         for(Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator(); iterator.hasNext(); builder.append('\n')) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (key == null) {
               key = "";
            } else {
               key = CrashUtils.removeNullChars(key);
            }

            if (value == null) {
               value = "";
            } else {
               value = CrashUtils.removeNullChars(value);
            }

            builder.append(key);
            builder.append('\u0000');
            builder.append(value);
         }

         if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
         }

         return builder.toString();
      }
   }

   public void scheduleLoad() {
      TaskExecutor.getInstance().execute(new Runnable() {
         @Override
         public void run() {
            LogHelper.info(StringDecoder._se_v1("").intern(), new Object[0]);
            if (RomInfoProvider.getSdkInt() < 30) {
               LogHelper.log(LogState.INFO, StringDecoder._se_v1("").intern(), new Object[0]);
            } else {
               ReportKeys config = ConfigManager.INSTANCE.getConfig().getConfigItem(StringDecoder._se_v1("").intern());
               if (config instanceof ExitConfig) {
                  ExitConfig exitConfig = (ExitConfig)config;
                  ProcessExitCache.setEnabled(exitConfig.isApplicationExitEnabled());
                  ProcessExitCache.sampleRate = exitConfig.getExitFileRatio();
               }

               try {
                  if (!ProcessExitCache.isEnabled()) {
                     LogHelper.log(LogState.INFO, StringDecoder._se_v1("").intern(), new Object[0]);
                  } else {
                     ActivityManager activityManager = (ActivityManager)AppContextHolder.getContext().getSystemService(StringDecoder._se_v1("").intern());
                     Method method = activityManager.getClass().getMethod(StringDecoder._se_v1("").intern(), byte[].class);
                     if (method != null) {
                        method.invoke(activityManager, new Object[]{UserSessionInfo.defaultId.getBytes(StringDecoder._se_v1("").intern())});
                     }

                     ProcessExitCache.this.initialize();
                     if (ProcessUtil.isMainProcess(AppContextHolder.getContext())) {
                        ProcessExitCache.this.clearOutputDir();
                        ProcessExitCache.this.loadProcessExitInfo(activityManager);
                        ProcessExitCache.this.trimOldFiles();
                     } else {
                        LogHelper.log(LogState.INFO, StringDecoder._se_v1("").intern(), new Object[0]);
                     }
                  }
               } catch (Throwable throwable) {
                  LogHelper.logThrowable(LogState.WARN, throwable);
               }
            }
         }
      });
   }

   public static boolean isEnabled() {
      return enabled;
   }

   public final void clearOutputDir() {
      if (this.outputDir != null) {
         File dir = new File(this.outputDir);

         File file;
         if (!dir.exists()) {
            boolean created = dir.mkdirs();
            LogHelper.info(new StringBuilder(StringDecoder._se_v1("").intern()).append(created).toString());
         }

         List files = FileUtil.getFiles(this.outputDir, (String)null);
         if (files != null && !files.isEmpty()) {
            Iterator iterator = files.iterator();

            while(iterator.hasNext()) {
               file = (File)iterator.next();
               FileUtil.deleteFile(file);
            }
         }
      }

   }

   public static ProcessExitCache getInstance() {
      if (instance == null) {
         synchronized(ProcessExitCache.class) {
            if (instance == null) {
               instance = new ProcessExitCache();
            }
         }
      }

      return instance;
   }

   public void removeValue(String key) {
      if (enabled && this.ready) {
         try {
            this.values.remove(key);
            this.persistAsync();
         } catch (Throwable throwable) {
            LogHelper.warnThrowable(throwable);
         }

      }
   }

   public void loadConfig() {
      if (enabled && this.ready) {
         try {
            Map<String, String> cacheMap = UserSessionInfo.getInstance(AppContextHolder.getContext()).getCacheMap();
            if (cacheMap != null) {
               this.values.putAll(cacheMap);
               this.persistAsync();
            }
         } catch (Throwable throwable) {
            LogHelper.warnThrowable(throwable);
         }

      }
   }

   public final void prepareDirs() {
      if (this.cacheDir != null) {
         File dir = new File(this.cacheDir);
         if (!dir.exists() && !dir.mkdirs()) {
            LogHelper.warn(StringDecoder._se_v1("").intern(), new Object[0]);
         } else {
            this.ready = true;
         }
      }
   }

   @Override
   public void onSceneChanged(String value) {
      if (enabled) {
         if (this.ready) {
            try {
               if (value != null) {
                  this.values.put(StringDecoder._se_v1("").intern(), value);
                  this.persistAsync();
               }
            } catch (Throwable throwable) {
               LogHelper.warnThrowable(throwable);
            }

         }
      }
   }

   public final void initialize() {
      try {
         this.prepareDirs();
         if (this.ready) {
            String sceneName = SceneTracker.getCurrentSceneOrActivityName();
            if (sceneName != null) {
               this.values.put(StringDecoder._se_v1("").intern(), sceneName);
            }

            SceneTracker.getInstance().addSceneChangeListener(this);
            this.loadConfig();
            this.persistAsync();
         }
      } catch (Throwable throwable) {
         LogHelper.warnThrowable(throwable);
      }

   }

   public ProcessExitCache() {
      try {
         Context context = AppContextHolder.getContext();
         this.cacheDir = context.getFilesDir().getAbsolutePath() + File.separator + StringDecoder._se_v1("").intern();
         this.outputDir = context.getFilesDir().getAbsolutePath() + File.separator + StringDecoder._se_v1("").intern();
      } catch (Throwable throwable) {
         LogHelper.error(throwable);
      }

   }

   public static boolean setEnabled(boolean value) {
      enabled = value;
      return value;
   }

   // Keeps at most 30 files and removes those older than three days.
   public final void trimOldFiles() {
      if (this.cacheDir != null) {
         File dir = new File(this.cacheDir);

         try {
            if (!dir.exists() || !dir.isDirectory()) {
               return;
            }

            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
               return;
            }

            int excess = 0;
            if (files.length > 30) {
               excess = files.length - 30;
            }

            long now = System.currentTimeMillis();
            TraceFileUtils.sortFilesByModifiedTime(files);
            File[] sorted = files;
            int count = files.length;

            for(int index = 0; index < count; ++index) {
               File file = sorted[index];
               if (excess > 0) {
                  FileUtil.deleteFile(file);
                  --excess;
               } else if (now - file.lastModified() > THREE_DAYS_MILLIS) {
                  FileUtil.deleteFile(file);
               }
            }
         } catch (Throwable throwable) {
            LogHelper.warnThrowable(throwable);
         }

      }
   }

   public final Map<String, String> parseRecords(String content) {
      HashMap<String, String> map = new HashMap<>();
      if (content != null && !content.isEmpty()) {
         String[] lines = content.split(StringDecoder._se_v1("").intern());
         String[] entries = lines;
         int count = lines.length;

         for(int index = 0; index < count; ++index) {
            String line = entries[index];
            String[] parts = line.split(StringDecoder._se_v1("").intern(), 2);
            if (parts.length == 2) {
               map.put(parts[0], parts[1]);
            } else if (parts.length == 1) {
               map.put(parts[0], "");
            }
         }
      }

      return map;
   }

   public final void loadState(SharedPreferences preferences) {
      if (preferences == null) {
         return;
      }
      lastProcessTime = preferences.getLong(StringDecoder._se_v1("").intern(), 0L);
      lastTrimTime = preferences.getLong(StringDecoder._se_v1("").intern(), 0L);
      failCount = preferences.getInt(StringDecoder._se_v1("").intern(), 0);
   }

   public final boolean isSupportedReason(int reason) {
      return reason == 4 || reason == 5 || reason == 6 || reason == 12 || reason == 9 || reason == 7 || reason == 3
            || reason == 8 || reason == 14 || reason == 17 || reason == 13 || reason == 2;
   }

   public final void deleteCacheFile(String name) {
      try {
         FileUtil.deleteFile(this.cacheDir + File.separator + StringDecoder._se_v1("").intern() + name);
      } catch (Throwable throwable) {
         LogHelper.warnThrowable(throwable);
      }
   }

   // Reads the cached values stored for the given name and deletes the file afterwards.
   public final Map<String, String> readRecord(String name) {
      String prefix = StringDecoder._se_v1("").intern();
      try {
         ArrayList<File> files = FileUtil.getFiles(this.cacheDir, "");
         if (files == null) {
            return null;
         }
         String fileName = new StringBuilder(prefix).append(name).toString();
         for (File file : files) {
            if (file.isFile() && file.getName().equals(fileName)) {
               String content = FileUtil.readOutputFromFile(file.getCanonicalPath());
               FileUtil.deleteFile(file);
               return this.parseRecords(content);
            }
         }
      } catch (Throwable throwable) {
         LogHelper.warnThrowable(throwable);
      }
      return null;
   }

   // Reads the historical process exit records through reflection and hands the new ones to the reporter.
   public final void loadProcessExitInfo(ActivityManager manager) {
      String primaryKey = StringDecoder._se_v1("").intern();
      Integer zero = 0;
      try {
         Class managerClass = manager.getClass();
         String listMethodName = StringDecoder._se_v1("").intern();
         Class[] paramTypes = new Class[3];
         paramTypes[0] = String.class;
         paramTypes[2] = paramTypes[1] = int.class;
         Method listMethod = managerClass.getMethod(listMethodName, paramTypes);
         Class<?> infoClass = Class.forName(StringDecoder._se_v1("").intern());
         Method timestampMethod = infoClass.getMethod(StringDecoder._se_v1("").intern(), null);
         Method reasonMethod = infoClass.getMethod(StringDecoder._se_v1("").intern(), null);
         Method idMethod = infoClass.getMethod(StringDecoder._se_v1("").intern(), null);
         Method nameMethod = infoClass.getMethod(StringDecoder._se_v1("").intern(), null);
         Method descriptionMethod = infoClass.getMethod(StringDecoder._se_v1("").intern(), null);
         Method traceMethod = infoClass.getMethod(StringDecoder._se_v1("").intern(), null);
         Method summaryMethod = infoClass.getMethod(StringDecoder._se_v1("").intern(), null);
         Method statusMethod = infoClass.getMethod(StringDecoder._se_v1("").intern(), null);
         if (listMethod != null && timestampMethod != null && reasonMethod != null && idMethod != null
               && nameMethod != null && descriptionMethod != null && traceMethod != null
               && summaryMethod != null && statusMethod != null) {
            SharedPreferences preferences = UserSessionInfo.peekInstance().primaryPrefs;
            this.loadState(preferences);
            ExitRecordReporter.getInstance().init(AppContextHolder.getContext());
            List list = (List) listMethod.invoke(manager, null, zero, zero);
            if (list != null && !list.isEmpty()) {
               Iterator iterator = list.iterator();
               int scanned = 0;
               int reported = 0;
               while (iterator.hasNext()) {
                  Object info = iterator.next();
                  Long timestamp = (Long) timestampMethod.invoke(info, null);
                  Integer reason = (Integer) reasonMethod.invoke(info, null);
                  if (timestamp != null && reason != null) {
                     if (timestamp < lastProcessTime) {
                        break;
                     }
                     if (50 <= scanned || 10 <= reported) {
                        break;
                     }
                     scanned++;
                     byte[] summaryBytes = (byte[]) summaryMethod.invoke(info, null);
                     String primaryValue = "";
                     String summary;
                     if (summaryBytes != null && summaryBytes.length != 0) {
                        summary = new String(summaryBytes, StringDecoder._se_v1("").intern());
                     } else {
                        summary = "";
                     }
                     if (!this.isSupportedReason(reason.intValue())) {
                        failCount++;
                        this.deleteCacheFile(summary);
                     } else {
                        String traceFile;
                        if (reason.intValue() != 4 && reason.intValue() != 5 && reason.intValue() != 6) {
                           traceFile = null;
                        } else {
                           if (TextUtils.isEmpty(summary)) {
                              continue;
                           }
                           InputStream stream;
                           if (reason.intValue() == 6 && Math.random() < sampleRate
                                 && (stream = (InputStream) traceMethod.invoke(info, null)) != null) {
                              traceFile = this.outputDir + File.separator + StringDecoder._se_v1("").intern() + summary;
                              FileUtil.writeFile(traceFile, stream, false);
                           } else {
                              traceFile = null;
                           }
                           if (reason.intValue() == 5 && RomInfoProvider.getSdkInt() >= 31 && Math.random() < sampleRate) {
                              InputStream traceStream = (InputStream) traceMethod.invoke(info, null);
                              if (traceStream != null) {
                                 traceFile = this.outputDir + File.separator + StringDecoder._se_v1("").intern() + summary;
                                 FileUtil.writeFile(traceFile, traceStream, false);
                              }
                           }
                        }
                        Integer id = (Integer) idMethod.invoke(info, null);
                        String name = (String) nameMethod.invoke(info, null);
                        String description = (String) descriptionMethod.invoke(info, null);
                        Integer statusValue = (Integer) statusMethod.invoke(info, null);
                        int status;
                        if (statusValue == null) {
                           status = -1;
                        } else {
                           status = statusValue;
                        }
                        LogHelper.debug(StringDecoder._se_v1("").intern() + id
                              + StringDecoder._se_v1("").intern() + name
                              + StringDecoder._se_v1("").intern() + timestamp
                              + StringDecoder._se_v1("").intern() + reason
                              + StringDecoder._se_v1("").intern() + description
                              + StringDecoder._se_v1("").intern() + summary
                              + StringDecoder._se_v1("").intern() + status);
                        Map<String, String> extras;
                        if (!TextUtils.isEmpty(summary)) {
                           extras = this.readRecord(summary);
                           if (extras != null) {
                              primaryValue = extras.get(primaryKey);
                              extras.remove(primaryKey);
                           }
                        } else {
                           primaryValue = "";
                           extras = null;
                        }
                        if (id != null && name != null) {
                           ExitRecord record = new ExitRecord();
                           record.id = id;
                           record.name = name;
                           record.timestamp = timestamp;
                           record.reason = reason;
                           record.description = description;
                           record.traceFile = traceFile;
                           record.summary = summary;
                           record.status = status;
                           record.primaryValue = primaryValue;
                           if (extras != null) {
                              record.extras = extras;
                           }
                           ExitRecordReporter.getInstance().report(record, this.outputDir);
                           reported++;
                        }
                     }
                  }
               }
               long now = System.currentTimeMillis();
               if (86400000L < Math.abs(now - lastTrimTime)) {
                  if (failCount != 0) {
                     ExitRecordReporter.getInstance().reportSkippedCount(failCount);
                  }
                  lastTrimTime = now;
                  preferences.edit().putLong(StringDecoder._se_v1("").intern(), now).apply();
                  failCount = 0;
               }
               preferences.edit().putInt(StringDecoder._se_v1("").intern(), failCount).apply();
               lastProcessTime = now;
               preferences.edit().putLong(StringDecoder._se_v1("").intern(), lastProcessTime).apply();
               LogHelper.debug(StringDecoder._se_v1("").intern() + scanned
                     + StringDecoder._se_v1("").intern() + reported);
               return;
            }
            LogHelper.debug(StringDecoder._se_v1("").intern());
            return;
         }
         LogHelper.info(StringDecoder._se_v1("").intern());
      } catch (Throwable throwable) {
         LogHelper.warnThrowable(throwable);
      }
   }

   public static void loadProcessExitInfo(ProcessExitCache cache, ActivityManager manager) {
      cache.loadProcessExitInfo(manager);
   }

   public static String serializeMap(ProcessExitCache cache, ConcurrentMap map) {
      return cache.serialize(map);
   }

   public static String getCacheDir(ProcessExitCache cache) {
      return cache.cacheDir;
   }

   public static void trimOldFiles(ProcessExitCache cache) {
      cache.trimOldFiles();
   }

   public static void clearOutputDir(ProcessExitCache cache) {
      cache.clearOutputDir();
   }

   public static void initialize(ProcessExitCache cache) {
      cache.initialize();
   }

   public static ConcurrentMap getValues(ProcessExitCache cache) {
      return cache.values;
   }

   public static Object getLock(ProcessExitCache cache) {
      return cache.lock;
   }

   public final void persistAsync() {
      TaskExecutor.getInstance().execute(new Runnable() {
         @Override
         public void run() {
            synchronized(ProcessExitCache.getLock(ProcessExitCache.this)) {

               try {
                  String path = ProcessExitCache.getCacheDir(ProcessExitCache.this) + File.separator + StringDecoder._se_v1("").intern() + UserSessionInfo.defaultId;
                  String content = ProcessExitCache.serializeMap(ProcessExitCache.this, ProcessExitCache.getValues(ProcessExitCache.this));
                  FileUtil.writeFile(path, new ByteArrayInputStream(content.getBytes(StringDecoder._se_v1("").intern())), false);
               } catch (Throwable throwable) {
                  LogHelper.warnThrowable(throwable);
               }

            }
         }
      });
   }
}
