/*
 * Keeps one shared strategy with a state code, an expiry time and a config version, and uses it to
 * decide whether a package and class pair is permitted. applyConfigJson passes server JSON to
 * updateFromJson, which loads the persisted values from SharedPreferences on first use, saves them
 * again whenever one changes, and may ask MonitorConfig to refresh. checkPermission calls
 * isPermitted, which refuses once the expiry has passed and otherwise lets matchesState turn the
 * state into a list lookup. Every instance method works on the same instance fields, which are
 * read back from SharedPreferences until initialized becomes true.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.config.MonitorConfig;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class StrategyConfig2 {

    // 状态值
    public static final int STATE_NONE = 0;
    public static final int STATE_EXCLUDE_EXTENDED = 100020;
    public static final int STATE_ALLOW_ALL = 100011;
    public static final int STATE_EXCLUDE_BASE = 100030;
    public static final int STATE_EXCLUDE_BASE_ALT = 100040;

    /**
     * Measured against SystemClock.elapsedRealtime, so changes to the wall clock do not shorten or
     * stretch the interval.
     */
    public static final long CACHE_INTERVAL_MS = 60000L; //两次刷新检查之间的最小间隔

    public static final String EMPTY_PACKAGE_NAME = "";
    public static final String EMPTY_CLASS_NAME = "";

    public static final String EMPTY_METHOD_NAME = "";

    public static final String EMPTY_TAG = "";

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static StrategyConfig2 instance;
    /**
     * Expected to hold one of the STATE_* codes; matchesState maps any other value to false.
     */
    public int state = 0;
    /**
     * Seconds since the epoch, compared with currentTimeMillis / 1000; 0 means the strategy never
     * expires.
     */
    public long expireTime = 0L;

    /**
     * A value of 0 means no version is known, and shouldRefreshConfig then never requests a
     * refresh.
     */
    public long configVersion = 0L;
    /**
     * Set only when loadFromPrefs finds preferences, so when they are unavailable every later call
     * tries to load again.
     */
    public boolean initialized = false;
    /**
     * The elapsedRealtime value of the last check that got past the throttle; 0 means no check has
     * got past it yet.
     */
    public long lastRefreshElapsed = 0L;
    public long lastSeenVersion = 0L;

    public final ArrayList<String> allowList;
    public final ArrayList<String> blockList;

    public StrategyConfig2() {
        allowList = new ArrayList<>(3);
        allowList.add(StringDecoder._se_v1("").intern());
        allowList.add(StringDecoder._se_v1("").intern());

        blockList = new ArrayList<>(4);
        // blockList starts with the two allowList entries and gets one more, so it always contains
        // every allowList entry.
        blockList.addAll(allowList);

        blockList.add(StringDecoder._se_v1("").intern());
    }
	
	public static void applyConfigJson(String packageName, String className, JSONObject configJson) {
        boolean empty = TextUtils.isEmpty(packageName);
        String suffix = StringDecoder._se_v1("").intern();
        String separator = StringDecoder._se_v1("").intern();
        String prefix = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // TextUtils.isEmpty treats both null and "" as empty, so the JSON is applied only when
        // both names are present, the JSON is non-null and it has at least one of the three keys.
        if (!empty && !TextUtils.isEmpty(className) && configJson != null) {
            if (configJson.has(StringDecoder._se_v1("").intern())
                    || configJson.has(StringDecoder._se_v1("").intern())
                    || configJson.has(StringDecoder._se_v1("").intern())) {
                try {
                    // Any failure while applying the JSON is caught here and logged with the
                    // package and class, so it never reaches the caller.
                    getInstance().updateFromJson(configJson);
                } catch (Throwable e) {
                    app.logging.Logger2.INSTANCE.e(tag, ExceptionFormatter.appendMessage(e, 
						new StringBuilder(prefix).append(packageName)
						.append(separator).append(className).append(suffix)));
                }
            } else if (app.logging.Logger2.verboseEnabled) {
                app.logging.Logger2.INSTANCE.v(tag,  new StringBuilder(prefix).append(packageName)
					.append(separator).append(className)
					.append(suffix).append(configJson).toString());
            }
        } else if (app.logging.Logger2.verboseEnabled) {
            app.logging.Logger2.INSTANCE.v(tag, new StringBuilder(prefix).append(packageName)
				.append(separator).append(className)
				.append(suffix).append(configJson).toString());
        }
    }	
    public static StrategyConfig2 getInstance() {
        if (instance == null) {
            instance = new StrategyConfig2();
        }
        return instance;
    }

    public static boolean checkPermission(String packageName, String className) {
        String separator = StringDecoder._se_v1("").intern();
        String prefix = StringDecoder._se_v1("").intern();
        // When isCustomEnabled returns true, the stored strategy is skipped entirely and the pair
        // is allowed.
        boolean bypass = AppInfoConfig.isCustomEnabled();
        String tag = StringDecoder._se_v1("").intern();
        if (bypass) {
			app.logging.Logger2.INSTANCE.w(tag, String.format(StringDecoder._se_v1("").intern(), packageName, className));
            return true;
        }
        boolean checkResult = false;
        try {
            checkResult = StrategyConfig2.getInstance().isPermitted(packageName, className);
            String resultLabel = StringDecoder._se_v1("").intern();
            if (checkResult) {
                app.logging.Logger2.INSTANCE.i(tag, new StringBuilder(prefix).append(packageName).append(separator)
                    .append(className).append(resultLabel).append(checkResult).toString());
            } else if (app.logging.Logger2.verboseEnabled) {
                app.logging.Logger2.INSTANCE.v(tag, new StringBuilder(prefix).append(packageName).append(separator)
                    .append(className).append(resultLabel).append(checkResult).toString());
            }
        } catch (Throwable e) {
			app.logging.Logger2.INSTANCE.e(tag, ExceptionFormatter.appendMessage(e, 
				new StringBuilder(prefix).append(packageName).append(separator).append(className).append(StringDecoder._se_v1("").intern())));
        }
        // Stays false if isPermitted throws, so a failed check denies the pair.
        return checkResult;
    }
	
    public final long loadLastVersion() {
        // When preferences are unavailable, the cached lastSeenVersion is returned unchanged.
        SharedPreferences prefs = PrefsHelper.getPreferences();
        if (prefs != null) {
            lastSeenVersion = prefs.getLong(StringDecoder._se_v1("").intern(), 0L);
            String message = new StringBuilder(StringDecoder._se_v1("").intern()).append(lastSeenVersion).toString();
			app.logging.Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), message);
        }
        return lastSeenVersion;
    }

    public void updateFromJson(@NotNull JSONObject payConfig) {
        if (!initialized) {
            loadFromPrefs();
        }
        // optInt and optLong return 0 for a missing key, so a payload without the expiry key
        // clears any earlier expiry and makes the strategy never expire.
        int newState = payConfig.optInt(StringDecoder._se_v1("").intern());
        long newExpire = payConfig.optLong(StringDecoder._se_v1("").intern());
        long newVersion = payConfig.optLong(StringDecoder._se_v1("").intern());
		
        String tag = StringDecoder._se_v1("").intern();
        // Writing only when a value differs avoids storing the same values again; for example,
        // state 100011, expiry 0 and version 5 received twice leads to a single save.
        if (this.state != newState || this.expireTime != newExpire || this.configVersion != newVersion) {
            app.logging.Logger2.INSTANCE.d(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(payConfig).toString());
            this.state = newState;
            this.expireTime = newExpire;
            this.configVersion = newVersion;
            saveToPrefs();
        }

        // Runs after the update so a newly received version is considered; for example, with
        // version 6 received and 5 stored as the last version, shouldRefreshConfig returns true
        // and MonitorConfig is refreshed.
        if (shouldRefreshConfig()) {
            MonitorConfig.ConfigManager.getInstance().refresh();
        }

        if (newState != 0) {
            app.logging.Logger2.INSTANCE.d(tag, new StringBuilder(StringDecoder._se_v1("").intern())
				.append(expireTime).append(StringDecoder._se_v1("").intern()).toString());
        }
    }

    // 根据状态决定排除哪一个列表中的包
    public final boolean matchesState(String packageName, String className) {
        if (state == 0) {
            return false;
        }
        if (state == 100011) {
            return true;
        }
        if (state == 100040 || state == 100030) {
            // Under these two states every package outside the two-entry allowList is permitted.
            return !allowList.contains(packageName);
        }
        if (state == 100020) {
            // Under this state every package outside the three-entry blockList is permitted.
            return !blockList.contains(packageName);
        }
        return false;
    }	

    public boolean isPermitted(String packageName, String className) {
        // One fixed pair of package and class is refused before any stored state is read.
        if (StringDecoder._se_v1("").intern().equals(className) &&
			StringDecoder._se_v1("").intern().equals(packageName)) {
            return false;
        } else {
            if (!initialized) {
                loadFromPrefs();
            }
            long nowSeconds = System.currentTimeMillis() / 1000L;
            // The comparison is strict, so with expireTime 1000 a check at second 1000 still
            // passes and one at second 1001 fails.
            if (expireTime != 0L && nowSeconds > expireTime) {
                return false;
            }
            return matchesState(packageName, className);
        }
    }

    public final void loadFromPrefs() {
        SharedPreferences prefs = PrefsHelper.getPreferences();
        if (prefs != null) {
            // Missing keys default to 0, so with nothing stored the state is STATE_NONE and
            // matchesState denies every pair.
            state = prefs.getInt(StringDecoder._se_v1("").intern(), 0);
            expireTime = prefs.getLong(StringDecoder._se_v1("").intern(), 0L);
            configVersion = prefs.getLong(StringDecoder._se_v1("").intern(), 0L);
            initialized = true;
            String message = new StringBuilder(StringDecoder._se_v1("").intern())
				.append(state).append(StringDecoder._se_v1("").intern()).append(expireTime)
				.append(StringDecoder._se_v1("").intern()).append(configVersion).toString();
            app.logging.Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), message);
        }
    }

    public final void saveToPrefs() {
        SharedPreferences.Editor editor = PrefsHelper.getEditor();
        if (editor != null) {
            editor.putInt(StringDecoder._se_v1("").intern(), state);
            editor.putLong(StringDecoder._se_v1("").intern(), expireTime);
            editor.putLong(StringDecoder._se_v1("").intern(), configVersion);
            // apply writes in the background; the in-memory fields already hold the new values, so
            // checks that follow use them at once.
            editor.apply();
			
            String message = new StringBuilder(StringDecoder._se_v1("").intern())
				.append(state).append(StringDecoder._se_v1("").intern()).append(expireTime)
				.append(StringDecoder._se_v1("").intern()).append(configVersion).toString();
            app.logging.Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), message);
        }
    }

    public final boolean shouldRefreshConfig() {
        if (configVersion == 0L) {
            return false;
        }
        if (configVersion == lastSeenVersion) {
            return false;
        }
        long nowElapsed = SystemClock.elapsedRealtime();
        // For example, a last check at 100000 ms and now at 130000 ms gives 30000, which is below
        // 60000, so no refresh happens.
        if (lastRefreshElapsed != 0L && Math.abs(nowElapsed - lastRefreshElapsed) < CACHE_INTERVAL_MS) {
            return false;
        }
        // Recorded before the versions are compared, so a check that then returns false still
        // starts a new 60-second wait.
        lastRefreshElapsed = nowElapsed;
        long previousVersion = loadLastVersion();
        return configVersion > previousVersion;
    }
}
