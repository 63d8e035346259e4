/*
 * Keeps one lazily created set of app, device and session data that the crash-reporting code
 * reads, along with maps of cached, config and extra key/value pairs. getInstance builds the
 * single instance from a Context. The constructor reads package info, manifest meta-data, a
 * first-launch marker and two SharedPreferences files, then replays stored and queued config
 * values. Many getters fetch a value from RomInfoProvider, AppInfoUtil or preferences on first use
 * and keep it in a field. Each mutable map has its own lock object, the plugin maps and a few
 * strings use the instance monitor, and most boolean flags are read and written without locking.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.info.PlugInBean;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UserSessionInfo {
    public static final int BUILD_NUMBER = 556;
    public static final String EMPTY_VALUE_A = "";
    public static final String EMPTY_VALUE_B = "";
    public static final String EMPTY_VALUE_C = "";
    /**
     * Holds values passed to setStaticValue while no instance exists; a repeated key keeps only
     * its last value. restorePendingValues drains and clears it during construction.
     */
    public static final Map<String, String> pendingStaticValues = new HashMap<>();
    /**
     * Read and written only under the class monitor, either through the static synchronized
     * methods or through an explicit synchronized(UserSessionInfo.class) block, so all of them
     * exclude each other.
     */
    public static UserSessionInfo instance = null;
    public static boolean debugEnabled = CrashReportConfig.DEFAULT_ENABLED;
    public static String defaultId = SessionIdUtil.getId();
    /**
     * Computed once when the class loads, before any instance exists.
     */
    public static String defaultKey = StringDecoder._se_v1("").intern();
    public int pluginCode;
    public String uuid;
    public String alternateChannel;
    public String processName;
    public String appId;
    public String sdkId;
    public String cachedString;
    public boolean enabled = true;
    public final String defaultTag = StringDecoder._se_v1("").intern();
    public String defaultName = StringDecoder._se_v1("").intern();
    public final String emptyTag;
    @Deprecated
    public final String legacyEmpty;
    public String sessionTag;
    public String launchTag;
    public String threadName;
    public String rootKey;
    public String secret;
    public long lastCheck;
    public long romTotal;
    public long ramTotal;
    public long diskTotal;
    public String deviceInfo;
    public String nativeProperties;
    public String customTag;
    public String fallbackVersion;
    public Map<String, PlugInBean> pluginMap;
    public boolean autoGenerate;
    public String deviceRevision;
    public String versionName;
    public String appSignature;
    public String channel;
    public String channelName;
    public Boolean isRooted;
    public int launchCount;
    public String lastSession;
    public String dataVersion;
    public String extraO;
    public String extraP;
    public Map<String, PlugInBean> userPlugins;
    public Map<String, PlugInBean> remotePlugins;
    public List<String> strategyKeys;
    public int statusCode;
    public int foregroundState;
    /**
     * Guarded by cacheLock; filled only by putCacheValue, which rejects blank keys and values.
     */
    public final Map<String, String> cacheMap;
    /**
     * Guarded by configLock; mirrors the entries of secondaryPrefs and also holds the sdk id set
     * through setSdkId.
     */
    public final Map<String, String> configMap;
    /**
     * Guarded by extraMapLock; written only through putExtra, so it never holds a blank key or
     * value.
     */
    public final Map<String, String> extraMap;
    public String defaultRootKey;
    public String buildCode;
    public String buildVersion;
    public String alias;
    public boolean pendingInit;
    public boolean firstLaunch;
    /**
     * Writes go under extraLock. It collects entries from putExtraInfo and from dumpSharedPrefs,
     * and it only grows: nothing in this class removes entries.
     */
    public HashMap<String, String> extraInfo;
    public boolean initialized;
    public NativeCrashHandler nativeHandler;
    public boolean reportEnabled;
    public boolean anrEnabled;
    public boolean nativeEnabled;
    public boolean sessionActive;
    /**
     * Holds the launch count and is one of the stores that UuidManager reads and writes for the
     * sdk id.
     */
    public final SharedPreferences primaryPrefs;
    /**
     * Persisted copy of configMap entries written with persist=true; the constructor replays it
     * into configMap.
     */
    public final SharedPreferences secondaryPrefs;
    /**
     * Each lock below guards only its own field or map, so work on one map never blocks work on
     * another.
     */
    public final Object uuidLock;
    public final Object extraLock;
    public final Object cacheLock;
    public final Object extraMapLock;
    public final Object statusLock;
    public final Object tagLock;
    public final Object configLock;
    public final byte version;
    public String appKey;
    public final String sessionKey;
    public final String processTag;
    public boolean pendingFlag;
    public boolean appForeground;
    public final long startTimestamp;
    public long timestampA;
    public long timestampB;
    public long timestampC;
    public long timestampD;
    public boolean sdkEnabled;
    public final Context appContext;

    public UserSessionInfo(Context paramContext) {
        this.emptyTag = "";
        this.legacyEmpty = "";
        this.sessionTag = StringDecoder._se_v1("").intern();
        // The same decoded value also goes into defaultRootKey below, so that field keeps the
        // starting root key after setRootKey replaces rootKey.
        String initialRootKey = this.rootKey = StringDecoder._se_v1("").intern();
        this.secret = "";
        this.lastCheck = 0L;
        // -1 marks the three size totals as not loaded. Their getters re-query while the stored
        // value is 0 or less, so a provider that returns 0 is asked again on every call.
        this.romTotal = -1L;
        this.ramTotal = -1L;
        this.diskTotal = -1L;
        this.deviceInfo = null;
        this.nativeProperties = null;
        this.customTag = null;
        this.fallbackVersion = null;
        this.pluginMap = null;
        this.autoGenerate = false;
        this.deviceRevision = null;
        this.versionName = null;
        this.appSignature = null;
        this.channel = null;
        this.channelName = "";
        this.isRooted = null;
        this.launchCount = 0;
        this.lastSession = "";
        this.dataVersion = null;
        this.extraO = null;
        this.extraP = null;
        this.userPlugins = null;
        this.remotePlugins = null;
        this.strategyKeys = null;
        // -1 marks statusCode and foregroundState as unset. Their setters log only when the value
        // changes, so the first real value is always logged.
        this.statusCode = -1;
        this.foregroundState = -1;
        this.cacheMap = new HashMap<>();
        this.configMap = new HashMap<>();
        this.extraMap = new HashMap<>();
        this.defaultRootKey = initialRootKey;
        this.timestampA = 0L;
        this.timestampB = 0L;
        this.timestampC = 0L;
        this.timestampD = 0L;
        this.sdkEnabled = false;
        this.buildVersion = null;
        this.buildCode = null;
        this.alias = "";
        this.pendingInit = false;
        this.firstLaunch = false;
        this.extraInfo = new HashMap<>();
        this.initialized = false;
        this.nativeHandler = null;
        this.reportEnabled = true;
        this.anrEnabled = true;
        this.nativeEnabled = false;
        this.sessionActive = true;
        this.uuidLock = new Object();
        this.extraLock = new Object();
        this.cacheLock = new Object();
        this.extraMapLock = new Object();
        this.statusLock = new Object();
        this.tagLock = new Object();
        this.configLock = new Object();
        this.pendingFlag = false;
        this.appForeground = false;
        this.startTimestamp = AppInfoConfig.getStartTime();
        // appContext is kept here for the lazy getters. The loaders called during construction use
        // paramContext directly.
        this.appContext = CrashUtils.getAppContext(paramContext);
        this.version = ((byte) 1);
        // Runs before loadChannelInfo, so a version name from manifest meta-data overwrites the
        // package versionName. buildVersion keeps the package value.
        loadPackageInfo(paramContext);
        this.appKey = AppInfoUtil.getPackageName(paramContext);
        this.processTag = AppInfoUtil.readProcLine(android.os.Process.myPid());
        this.appSignature = AppInfoUtil.getAppName(paramContext);
        // Built once from two decoded prefixes, the OS version and the SDK level; the field is
        // final and is never rebuilt.
        this.sessionKey = (StringDecoder._se_v1("").intern() + RomInfoProvider.getOsVersion() + StringDecoder._se_v1("").intern() + RomInfoProvider.getSdkInt());
        loadChannelInfo(paramContext);
        try {
            // firstLaunch is set only when the named database file is missing. If the check
            // throws, the flag stays false and the stack trace prints only in debug mode.
            if (!paramContext.getDatabasePath(StringDecoder._se_v1("").intern()).exists()) {
                this.firstLaunch = true;
                LogHelper.debug(StringDecoder._se_v1("").intern());
            }
        } catch (Throwable localThrowable) {
            if (LogHelper.isDebug()) {
                localThrowable.printStackTrace();
            }
        }
        this.primaryPrefs = CrashUtils.getSharedPrefs(StringDecoder._se_v1("").intern(), paramContext);
        this.secondaryPrefs = CrashUtils.getSharedPrefs(StringDecoder._se_v1("").intern(), paramContext);
        // The native library directory path becomes the fallback answer of getVersionTag when no
        // custom tag is set.
        this.fallbackVersion = paramContext.getApplicationInfo().nativeLibraryDir;
        // Must run after both preference fields are assigned, because it iterates secondaryPrefs
        // and putConfig writes back to it.
        restorePendingValues();
        LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[0]);
    }

    /**
     * Only the first caller's Context is used; later calls return the same instance and ignore
     * their argument.
     */
    public static synchronized UserSessionInfo getInstance(Context paramContext) {
        if (instance == null) {
            instance = new UserSessionInfo(paramContext);
        }
        return instance;
    }

    /**
     * Reads the instance under the class lock, then works outside it. With an instance, the value
     * goes through putConfig with persist=true, so it is stored in configMap and in secondaryPrefs
     * at once.
     */
    public static void setStaticValue(String paramString1, String paramString2) {
        UserSessionInfo localUserSessionInfo;
        synchronized (UserSessionInfo.class) {
            localUserSessionInfo = instance;
        }
        // Queued until an instance exists and restores it.
        if (localUserSessionInfo == null) {
            LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[0]);
            // The static map is written here without a lock.
            pendingStaticValues.put(paramString1, paramString2);
            return;
        }
        LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[0]);
        peekInstance().putConfig(paramString1, paramString2, true);
    }

    public static synchronized UserSessionInfo peekInstance() {
        return instance;
    }

    public int getForegroundState() {
        return this.foregroundState;
    }

    /**
     * Creates a random UUID on first use. regenerateUuid takes uuidLock again, which works because
     * Java monitors are reentrant.
     */
    public String getUuid() {
        synchronized (this.uuidLock) {
            if (this.uuid == null) {
                regenerateUuid();
            }
            return this.uuid;
        }
    }

    /**
     * Not synchronized: two threads calling at the same time may both query the provider, and the
     * last result stays.
     */
    public long getRamTotal() {
        if (this.ramTotal <= 0L) {
            this.ramTotal = RomInfoProvider.getMemInfoTotal();
        }
        return this.ramTotal;
    }

    public long getRomTotal() {
        if (this.romTotal <= 0L) {
            this.romTotal = RomInfoProvider.getDataTotal();
        }
        return this.romTotal;
    }

    public long getDiskTotal() {
        if (this.diskTotal <= 0L) {
            this.diskTotal = RomInfoProvider.getExternalTotal();
        }
        return this.diskTotal;
    }

    public String getSessionTag() {
        synchronized (this.tagLock) {
            return this.sessionTag;
        }
    }

    public int getCacheSize() {
        synchronized (this.cacheLock) {
            return this.cacheMap.size();
        }
    }

    public int getStatusCode() {
        synchronized (this.statusLock) {
            return this.statusCode;
        }
    }

    @Deprecated
    public boolean isLegacyEnabled() {
        LogHelper.info(StringDecoder._se_v1("").intern(), new Object[0]);
        return false;
    }

    /**
     * Asks the native handler only while nativeProperties is empty; once set, here or through
     * setNativeProperties, this call does nothing.
     */
    public void loadNativeProperties() {
        try {
            if (TextUtils.isEmpty(this.nativeProperties)) {
                this.nativeProperties = NativeCrashHandler.getInstance().getProperties(StringDecoder._se_v1("").intern());
                return;
            }
        } catch (Throwable localThrowable) {
            // LogHelper.warn returns a boolean, and the stack trace prints only when it returns
            // false. The same pattern is used in loadChannelInfo and loadPackageInfo.
            if (!LogHelper.warn(ExceptionFormatter2.appendThrowable(StringDecoder._se_v1("").intern(), localThrowable)))
                localThrowable.printStackTrace();
        }
    }

    public boolean isAppForeground() {
        LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[] { Boolean.valueOf(this.appForeground) });
        return this.appForeground;
    }

    public boolean isAnrEnabled() {
        return this.anrEnabled;
    }

    public boolean isReportEnabled() {
        return this.reportEnabled;
    }

    public boolean isNativeEnabled() {
        return this.nativeEnabled;
    }

    public boolean isRootedDevice() {
        return AppInfoUtil.isLowMemory(this.appContext);
    }

    /**
     * initialized starts false and sessionActive starts true, so this returns false until
     * initialized is set. It also returns false whenever setSessionActive(false) has been called.
     */
    public boolean isInitialized() {
        return (this.initialized) && (this.sessionActive);
    }

    /**
     * Copies every entry of a named private preferences file (mode 0) into extraInfo as strings.
     * It then joins all of extraInfo into one string, logs it, stores it through putExtra and
     * returns it. It returns null when extraInfo is empty.
     */
    public String dumpSharedPrefs() {
        try {
            Map<String, ?> all = this.appContext.getSharedPreferences(StringDecoder._se_v1("").intern(), 0).getAll();
            if (!all.isEmpty()) {
                synchronized (this.extraLock) {
                    for (Map.Entry<String, ?> localEntry : all.entrySet()) {
                        try {
                            // A null value throws on toString; the per-entry catch logs it and
                            // moves to the next entry.
                            this.extraInfo.put(localEntry.getKey(), localEntry.getValue().toString());
                        } catch (Throwable localThrowable1) {
                            LogHelper.warnThrowable(localThrowable1);
                        }
                    }
                }
            }
        } catch (Throwable localThrowable2) {
            LogHelper.warnThrowable(localThrowable2);
        }
        if (!this.extraInfo.isEmpty()) {
            StringBuilder localStringBuilder = new StringBuilder();
            for (Map.Entry<String, String> localEntry2 : this.extraInfo.entrySet()) {
                // For one entry a=1 the text is S1 + "a" + S2 + "1" + S3, where S1, S2 and S3 are
                // the three decoded separators. Further entries append in the map's iteration
                // order.
                localStringBuilder.append(StringDecoder._se_v1("").intern());
                localStringBuilder.append(localEntry2.getKey());
                localStringBuilder.append(StringDecoder._se_v1("").intern());
                localStringBuilder.append(localEntry2.getValue());
                localStringBuilder.append(StringDecoder._se_v1("").intern());
            }
            LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[] { localStringBuilder.toString() });
            putExtra(StringDecoder._se_v1("").intern(), localStringBuilder.toString());
            return localStringBuilder.toString();
        }
        LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[0]);
        return null;
    }

    public void regenerateUuid() {
        synchronized (this.uuidLock) {
            this.uuid = UUID.randomUUID().toString();
        }
    }

    /**
     * Final because the constructor calls it. Stored preferences are replayed first with
     * persist=false, since they are already on disk. Queued static values come second with
     * persist=true, so they overwrite a stored value under the same key and are saved. If any step
     * throws, the rest is skipped and the queue is not cleared.
     */
    public final void restorePendingValues() {
        try {
            Iterator localIterator = this.secondaryPrefs.getAll().entrySet().iterator();
            Map.Entry localEntry;
            while (localIterator.hasNext()) {
                localEntry = (Map.Entry) localIterator.next();
                LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[] { localEntry.getKey(), localEntry.getValue() });
                putConfig((String) localEntry.getKey(), localEntry.getValue().toString(), false);
            }
            localIterator = pendingStaticValues.entrySet().iterator();
            while (localIterator.hasNext()) {
                localEntry = (Map.Entry) localIterator.next();
                LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[] { localEntry.getKey(), localEntry.getValue() });
                putConfig((String) localEntry.getKey(), (String) localEntry.getValue(), true);
            }
            pendingStaticValues.clear();
        } catch (Throwable localThrowable) {
            LogHelper.error(localThrowable);
        }
    }

    /**
     * Returns null for a blank key (after a warning) and also for a key that is not present.
     */
    public String getCacheValue(String paramString) {
        if (CrashUtils.isBlank(paramString)) {
            LogHelper.warn(StringDecoder._se_v1("").intern(), new Object[] { StringJoinUtils.concat("", paramString) });
            return null;
        }
        synchronized (this.cacheLock) {
            return this.cacheMap.get(paramString);
        }
    }

    public void clearCache() {
        synchronized (this.cacheLock) {
            this.cacheMap.clear();
        }
    }

    /**
     * Unlike setStatusCode, this runs without a lock.
     */
    public void setForegroundState(int paramInt) {
        int i = this.foregroundState;
        if (i != paramInt) {
            this.foregroundState = paramInt;
            LogHelper.info(StringDecoder._se_v1("").intern(), new Object[] { Integer.valueOf(i), Integer.valueOf(this.foregroundState) });
        }
    }

    public void setRooted(Boolean paramBoolean) {
        this.isRooted = paramBoolean;
    }

    /**
     * Blank keys are rejected. An empty or null value deletes the key from configMap and from
     * secondaryPrefs whatever persist says; for example, putConfig("k", "", false) still removes a
     * saved "k". A non-empty value is written to disk only when persist is true. apply() commits
     * to disk asynchronously.
     */
    public void putConfig(String paramString1, String paramString2, boolean paramBoolean) {
        if (CrashUtils.isBlank(paramString1)) {
            LogHelper.warn(StringDecoder._se_v1("").intern(), new Object[] { paramString1 });
            return;
        }
        LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[] { paramString1, paramString2, Boolean.valueOf(paramBoolean) });
        synchronized (this.configLock) {
            if (TextUtils.isEmpty(paramString2)) {
                this.configMap.remove(paramString1);
                this.secondaryPrefs.edit().remove(paramString1).apply();
            } else {
                this.configMap.put(paramString1, paramString2);
                if (paramBoolean)
                    this.secondaryPrefs.edit().putString(paramString1, paramString2).apply();
            }
        }
    }

    public synchronized void setRemotePlugins(Map<String, PlugInBean> paramMap) {
        this.remotePlugins = paramMap;
    }

    public void setAppForeground(boolean paramBoolean) {
        LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[] { Boolean.valueOf(paramBoolean) });
        this.appForeground = paramBoolean;
        // Reads the field once into a local, so the null check and the call see the same handler
        // even if the field changes in between.
        NativeCrashHandler handler = this.nativeHandler;
        if (handler != null)
            handler.setNativeIsAppForeground(paramBoolean);
    }

    /**
     * The first argument sets reportEnabled and the second sets anrEnabled.
     */
    public void setReportFlags(boolean paramBoolean1, boolean paramBoolean2) {
        this.reportEnabled = paramBoolean1;
        this.anrEnabled = paramBoolean2;
    }

    /**
     * Returns false without a change if any argument is null. The map is created on first use, and
     * adding an existing id replaces its bean.
     */
    public synchronized boolean addPlugin(String paramString1, String paramString2, String paramString3) {
        if ((paramString1 == null) || (paramString2 == null) || (paramString3 == null)) {
            return false;
        }
        if (this.pluginMap == null) {
            this.pluginMap = new HashMap<>();
        }
        this.pluginMap.put(paramString1, new PlugInBean(paramString1, paramString2, paramString3));
        LogHelper.info(StringDecoder._se_v1("").intern(), new Object[] { paramString1, paramString2, paramString3 });
        return true;
    }

    public Set<String> getCacheKeys() {
        synchronized (this.cacheLock) {
            return this.cacheMap.keySet();
        }
    }

    public void setStatusCode(int paramInt) {
        synchronized (this.statusLock) {
            int i = this.statusCode;
            if (i != paramInt) {
                this.statusCode = paramInt;
                LogHelper.info(StringDecoder._se_v1("").intern(), new Object[] { Integer.valueOf(i), Integer.valueOf(this.statusCode) });
            }
        }
    }

    /**
     * Reads manifest meta-data and returns quietly when there is none. Each key is optional. If
     * one step throws, the later steps are skipped and the fields already set stay.
     */
    public final void loadChannelInfo(Context paramContext) {
        Map<String, String> localMap = AppInfoUtil.getMetaDataMap(paramContext);
        if (localMap == null)
            return;
        try {
            this.strategyKeys = AppInfoUtil.getCommaList(localMap);
            String str;
            if ((str = localMap.get(StringDecoder._se_v1("").intern())) != null) {
                this.channel = str;
                putExtra(StringDecoder._se_v1("").intern(), str);
            }
            if ((str = localMap.get(StringDecoder._se_v1("").intern())) != null) {
                this.versionName = str;
            }
            if ((str = localMap.get(StringDecoder._se_v1("").intern())) != null) {
                setAppChannel2(str);
            }
            if ((str = localMap.get(StringDecoder._se_v1("").intern())) != null) {
                // sdkEnabled becomes true only when the value equals the decoded literal, ignoring
                // case; any other value sets it false.
                this.sdkEnabled = str.equalsIgnoreCase(StringDecoder._se_v1("").intern());
            }
            if ((str = localMap.get(StringDecoder._se_v1("").intern())) != null) {
                this.alias = str;
            }
            if (!TextUtils.isEmpty(str = localMap.get(StringDecoder._se_v1("").intern()))) {
                // Runs last, so a non-numeric value throws NumberFormatException after the other
                // fields are set; the catch below logs it and pluginCode keeps its old value.
                this.pluginCode = Integer.parseInt(str);
            }
        } catch (Throwable localThrowable) {
            if (!LogHelper.warnThrowable(localThrowable))
                localThrowable.printStackTrace();
        }
    }

    public synchronized void setUserPlugins(Map<String, PlugInBean> paramMap) {
        this.userPlugins = paramMap;
    }

    public synchronized void removePlugin(String paramString) {
        if (paramString == null) {
            return;
        }
        if (this.pluginMap != null)
            this.pluginMap.remove(paramString);
    }

    /**
     * Rejects a blank key or value with a warning, so callers such as setChannel cannot clear an
     * extraMap entry through this method.
     */
    public void putExtra(String paramString1, String paramString2) {
        if ((CrashUtils.isBlank(paramString1)) || (CrashUtils.isBlank(paramString2))) {
            LogHelper.warn(StringDecoder._se_v1("").intern(), new Object[] { StringJoinUtils.concat("", paramString1), StringJoinUtils.concat("", paramString2) });
            return;
        }
        synchronized (this.extraMapLock) {
            this.extraMap.put(paramString1, paramString2);
        }
    }

    public void setAutoGenerate(boolean paramBoolean) {
        this.autoGenerate = paramBoolean;
    }

    /**
     * Reads the SDK level from RomInfoProvider on each call; the BUILD_NUMBER constant is not used
     * here.
     */
    public int getBuildNumber() {
        return RomInfoProvider.getSdkInt();
    }

    /**
     * Returns the removed value, or null if the key was blank or absent.
     */
    public String removeCacheValue(String paramString) {
        if (CrashUtils.isBlank(paramString)) {
            LogHelper.warn(StringDecoder._se_v1("").intern(), new Object[] { StringJoinUtils.concat("", paramString) });
            return null;
        }
        synchronized (this.cacheLock) {
            return this.cacheMap.remove(paramString);
        }
    }

    /**
     * When no package info is available, versionName, buildVersion and buildCode stay null. A
     * versionCode of 42 becomes buildCode "42".
     */
    public final void loadPackageInfo(Context paramContext) {
        PackageInfo localPackageInfo = AppInfoUtil.getPackageInfo2(paramContext);
        if (localPackageInfo == null) {
            return;
        }
        try {
            this.versionName = localPackageInfo.versionName;
            this.buildVersion = localPackageInfo.versionName;
            this.buildCode = Integer.toString(localPackageInfo.versionCode);
        } catch (Throwable localThrowable) {
            if (!LogHelper.warnThrowable(localThrowable))
                localThrowable.printStackTrace();
        }
    }

    /**
     * Both parts must be non-blank; unlike putConfig, an empty value does not delete, so entries
     * are removed only through removeCacheValue or clearCache.
     */
    public void putCacheValue(String paramString1, String paramString2) {
        if ((CrashUtils.isBlank(paramString1)) || (CrashUtils.isBlank(paramString2))) {
            LogHelper.warn(StringDecoder._se_v1("").intern(), new Object[] { StringJoinUtils.concat("", paramString1), StringJoinUtils.concat("", paramString2) });
            return;
        }
        synchronized (this.cacheLock) {
            this.cacheMap.put(paramString1, paramString2);
        }
    }

    /**
     * Passing false makes isInitialized return false whatever initialized holds.
     */
    public void setSessionActive(boolean paramBoolean) {
        this.sessionActive = paramBoolean;
    }

    public String getAppChannel() {
        return this.channelName;
    }

    /**
     * A null argument becomes "", so getAppChannel never returns null after this call; the value
     * is also passed on to the user meta.
     */
    public void setAppChannel2(String paramString) {
        if (paramString == null)
            this.channelName = "";
        else {
            this.channelName = paramString;
        }
        AppInfoConfig.getUserMeta().setAppChannel(this.channelName);
        LogHelper.debug(StringDecoder._se_v1("").intern() + paramString);
    }

    /**
     * A null key or value is dropped without a warning, unlike putExtra.
     */
    public void putExtraInfo(String paramString1, String paramString2) {
        if ((paramString1 != null) && (paramString2 != null)) {
            synchronized (this.extraLock) {
                this.extraInfo.put(paramString1, paramString2);
            }
        }
    }

    public void setNativeEnabled(boolean paramBoolean) {
        this.nativeEnabled = paramBoolean;
    }

    /**
     * alternateChannel takes precedence when it is not blank; otherwise the manifest or setChannel
     * value is returned, which may be null.
     */
    public String getChannel() {
        if (!CrashUtils.isBlank(this.alternateChannel)) {
            return this.alternateChannel;
        }
        return this.channel;
    }

    /**
     * The field always takes the new value, but putExtra rejects a blank one, so extraMap keeps
     * the previous channel in that case.
     */
    public void setChannel(String paramString) {
        this.channel = paramString;
        putExtra(StringDecoder._se_v1("").intern(), paramString);
    }

    /**
     * Cached only once a non-null value comes back; a null result is looked up again on the next
     * call.
     */
    public String getProcessName() {
        if (this.processName == null) {
            this.processName = AppInfoUtil.getChannelId(this.appContext);
            LogHelper.info(StringDecoder._se_v1("").intern() + this.processName);
        }
        return this.processName;
    }

    public void setDeviceRevision(String paramString) {
        this.deviceRevision = StringJoinUtils.concat("", paramString);
    }

    /**
     * Returns a copy taken under the lock, or null when the map is empty, so callers must check
     * for null and cannot change the live map.
     */
    public Map<String, String> getConfigMap() {
        synchronized (this.configLock) {
            if (this.configMap.size() > 0) {
                return new HashMap<>(this.configMap);
            }
        }
        return null;
    }

    public void setCustomTag(String paramString) {
        if (!TextUtils.isEmpty(paramString))
            this.customTag = paramString.trim();
    }

    public Map<String, String> getExtraMap() {
        synchronized (this.extraMapLock) {
            if (this.extraMap.size() > 0) {
                return new HashMap<>(this.extraMap);
            }
        }
        return null;
    }

    public void setNativeProperties(String paramString) {
        this.nativeProperties = paramString;
    }

    public Map<String, String> getCacheMap() {
        synchronized (this.cacheLock) {
            if (this.cacheMap.size() > 0) {
                return new HashMap<>(this.cacheMap);
            }
        }
        return null;
    }

    /**
     * Saved through CrashUtils only when non-empty, but always put into configMap, even as null,
     * which HashMap allows.
     */
    public void setSdkId(String paramString) {
        this.sdkId = paramString;
        if (!TextUtils.isEmpty(paramString)) {
            CrashUtils.putConfigString(StringDecoder._se_v1("").intern(), paramString);
        }
        synchronized (this.configLock) {
            this.configMap.put(StringDecoder._se_v1("").intern(), this.sdkId);
        }
    }

    public String getDeviceRevisionValue() {
        if (this.deviceRevision == null) {
            this.deviceRevision = RomInfoProvider.getEmptyValue();
        }
        return this.deviceRevision;
    }

    /**
     * Logs the old and new id before replacing it; only a non-empty id is saved through
     * CrashUtils.
     */
    public void setAppId(String paramString) {
        LogHelper.info(StringDecoder._se_v1("").intern(), new Object[] { this.appId, paramString });
        this.appId = paramString;
        if (!TextUtils.isEmpty(paramString))
            CrashUtils.putConfigString(StringDecoder._se_v1("").intern(), paramString);
    }

    @Deprecated
    public String getLegacyTag() {
        return "";
    }

    public synchronized void setRootKey(String paramString) {
        this.rootKey = StringJoinUtils.concat("", paramString);
    }

    public String getRomInfo() {
        if (this.deviceInfo == null) {
            this.deviceInfo = RomInfoProvider.getChannelName(this.appContext, true);
        }
        return this.deviceInfo;
    }

    public synchronized void setSecret(String paramString) {
        this.secret = StringJoinUtils.concat("", paramString);
    }

    /**
     * Returns a decoded default when nothing has been loaded; it does not call
     * loadNativeProperties.
     */
    public String getNativePropertiesValue() {
        if (!TextUtils.isEmpty(this.nativeProperties)) {
            return this.nativeProperties;
        }
        return StringDecoder._se_v1("").intern();
    }

    public void setHostVersion(String paramString) {
        this.dataVersion = paramString;
    }

    /**
     * If the field is empty, UuidManager resolves an id from the field, a preferences file
     * obtained through ng.a(), and primaryPrefs. A found id is saved back to both stores and kept
     * in the field. Otherwise "" is returned and nothing is cached, so the next call tries again.
     */
    public String getSdkId() {
        if (!TextUtils.isEmpty(this.sdkId)) {
            return this.sdkId;
        }
        SharedPreferences localSharedPreferences = ng.a().getSharedPreferences(this.appContext, StringDecoder._se_v1("").intern(), true);

        UuidManager localUuidManager = new UuidManager();
        this.sdkId = localUuidManager.resolveId(this.sdkId, localSharedPreferences, this.primaryPrefs);
        if (!TextUtils.isEmpty(this.sdkId)) {
            localUuidManager.saveId(this.sdkId, localSharedPreferences, this.primaryPrefs);
            return this.sdkId;
        }
        return "";
    }

    public void setSessionTag(String paramString) {
        synchronized (this.tagLock) {
            this.sessionTag = paramString;
        }
    }

    /**
     * Looks in this order: the field, then the stored config value, then, only when autoGenerate
     * is set, the device model, which is stored for later calls. When autoGenerate is off, a
     * decoded default is returned and not cached.
     */
    public synchronized String getOrCreateAppId() {
        if (!TextUtils.isEmpty(this.appId)) {
            return this.appId;
        }
        this.appId = CrashUtils.getConfigString(StringDecoder._se_v1("").intern(), null);
        if (this.appId != null) {
            LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[] { this.appId });
            return this.appId;
        }
        if (!this.autoGenerate) {
            LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[0]);
            return StringDecoder._se_v1("").intern();
        }
        this.appId = RomInfoProvider.getDeviceModel();
        LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[] { this.appId });
        CrashUtils.putConfigString(StringDecoder._se_v1("").intern(), this.appId);
        return this.appId;
    }

    /**
     * Reads preferences on every call, defaulting to 0, and refreshes the field as a side effect.
     */
    public int getLaunchCount() {
        this.launchCount = this.primaryPrefs.getInt(StringDecoder._se_v1("").intern(), 0);
        return this.launchCount;
    }

    /**
     * Reads the stored value on every call, defaulting to "".
     */
    public String getLastSession() {
        this.lastSession = CrashUtils.getConfigString(StringDecoder._se_v1("").intern(), "");
        return this.lastSession;
    }

    public synchronized String getRootKey() {
        return this.rootKey;
    }

    /**
     * Detected once; setRooted(null) makes the next call detect it again.
     */
    public Boolean getRooted() {
        if (this.isRooted == null) {
            this.isRooted = RomInfoProvider.isRooted();
        }
        return this.isRooted;
    }

    /**
     * When remotePlugins is null, the userPlugins reference itself is returned, possibly null.
     * Otherwise a new map is built in which remote entries override user ones: user {a:u1, b:u2}
     * plus remote {b:r2} gives {a:u1, b:r2}.
     */
    public synchronized Map<String, PlugInBean> getAllPlugins() {
        Map<String, PlugInBean> localMap = this.userPlugins;
        if (this.remotePlugins != null) {
            localMap = localMap == null ? new HashMap<>() : new HashMap<>(localMap);
            localMap.putAll(this.remotePlugins);
        }
        return localMap;
    }

    /**
     * Returns a copy, or null when no plugins have been added or all were removed.
     */
    public synchronized Map<String, PlugInBean> getPluginsCopy() {
        if ((this.pluginMap != null) && (this.pluginMap.size() > 0)) {
            HashMap<String, PlugInBean> localMap = new HashMap<>(this.pluginMap.size());
            localMap.putAll(this.pluginMap);
            return localMap;
        }
        return null;
    }

    public synchronized String getSecretValue() {
        return this.secret;
    }

    /**
     * Queried once and kept as a string; setHostVersion can set the value beforehand, and then the
     * provider is never asked.
     */
    public String getDataVersion() {
        if (this.dataVersion == null) {
            this.dataVersion = "" + RomInfoProvider.getFirstDeviceId(this.appContext);
            LogHelper.info(StringDecoder._se_v1("").intern(), new Object[] { this.dataVersion });
        }
        return this.dataVersion;
    }

    /**
     * Tries the trimmed custom tag first, then the native library directory saved by the
     * constructor, then a decoded default.
     */
    public String getVersionTag() {
        if (!TextUtils.isEmpty(this.customTag)) {
            LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[] { this.customTag });
            return this.customTag;
        }
        if (!TextUtils.isEmpty(this.fallbackVersion)) {
            LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[] { this.fallbackVersion });
            return this.fallbackVersion;
        }
        return StringDecoder._se_v1("").intern();
    }

    public String getDefaultName() {
        return this.defaultName;
    }
}
