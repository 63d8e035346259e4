/*
 * Keeps one suffix-scoped set of user and session data, persists it in SharedPreferences and
 * exports it to JSON. It holds three TripleCounter objects and several string fields. Every
 * preference key joins a decoded name or prefix with the suffix, so instances with different
 * suffixes can share one preferences file without clashing. load reads back exactly the keys that
 * save writes; saveFields stages single-field changes; toJson writes the counters and every
 * non-empty string, parsing extraInfo as JSON.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataStore2 {
    public static final String EMPTY_K = "";
    public static final String EMPTY_L = "";
    public static final String EMPTY_M = "";
    public static final String EMPTY_N = "";
    public static final String EMPTY_O = "";
    public static final String EMPTY_P = "";
    public static final String EMPTY_Q = "";
    public static final String EMPTY_R = "";
    public static final String EMPTY_S = "";
    public static final String EMPTY_T = "";
    public String userName = "";
    public String appVersion = "";
    public String channel = "";
    public String extraInfo = "";
    public String sessionId = "";
    public String deviceId = "";
    public final String suffix;
    public final TripleCounter sessionInfo;
    public final TripleCounter launchInfo;
    public final TripleCounter stateInfo;

    /**
     * The counters are rebuilt as new TripleCounter objects, so changing a copy's counters leaves
     * the source untouched. The strings are immutable and are shared.
     */
    public UserDataStore2(UserDataStore2 userDataStore2) {
        this.suffix = userDataStore2.suffix;
        this.sessionInfo = new TripleCounter(userDataStore2.sessionInfo);
        this.launchInfo = new TripleCounter(userDataStore2.launchInfo);
        this.stateInfo = new TripleCounter(userDataStore2.stateInfo);
        this.userName = userDataStore2.userName;
        this.appVersion = userDataStore2.appVersion;
        this.channel = userDataStore2.channel;
        this.extraInfo = userDataStore2.extraInfo;
        this.sessionId = userDataStore2.sessionId;
        this.deviceId = userDataStore2.deviceId;
    }

    public UserDataStore2(String string2) {
        this.suffix = string2;
        // Each counter gets its own name plus this suffix; sessionInfo uses an empty name.
        this.sessionInfo = new TripleCounter("", string2);
        this.launchInfo = new TripleCounter(StringDecoder._se_v1("").intern(), string2);
        this.stateInfo = new TripleCounter(StringDecoder._se_v1("").intern(), string2);
        // The two ids are filled from SessionIdUtil right away, so a new store has them even
        // before load runs.
        this.sessionId = SessionIdUtil.getId();
        this.deviceId = SessionIdUtil.getSessionId(AppContextHolder.getContext());
    }

    public final String buildCrashKey() {
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(this.suffix).toString();
    }

    public final String buildAnrKey() {
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(this.suffix).toString();
    }

    public TripleCounter getStateInfo() {
        return this.stateInfo;
    }

    public final String makeKey(String string2) {
        // The key is the given name, then a decoded separator, then the suffix. load, save and
        // saveFields all use it, so the three must stay in step.
        return string2 + StringDecoder._se_v1("").intern() + this.suffix;
    }

    public final String buildExtraKey() {
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(this.suffix).toString();
    }

    public void update(long l, long l2, long l3, String string2, String string3) {
        this.sessionInfo.setCounts(l, l2, l3);
        this.launchInfo.setCounts(l, l2, l3);
        // stateInfo is reset to zero rather than set to the given counts.
        this.stateInfo.setCounts(0L, 0L, 0L);
        this.userName = string2;
        this.appVersion = string2;
        this.channel = string2;
        this.extraInfo = string3;
    }

    public void save(SharedPreferences.Editor editor) {
        // Writes the counters, then every string field, and commits synchronously. The crash key
        // holds sessionId and the anr key holds deviceId, the same pairing load reads.
        this.sessionInfo.save(editor);
        this.launchInfo.save(editor);
        this.stateInfo.save(editor);
        editor.putString(this.makeKey(StringDecoder._se_v1("").intern()), this.userName);
        editor.putString(this.makeKey(StringDecoder._se_v1("").intern()), this.appVersion);
        editor.putString(this.makeKey(StringDecoder._se_v1("").intern()), this.channel);
        editor.putString(this.buildExtraKey(), this.extraInfo);
        editor.putString(this.buildCrashKey(), this.sessionId);
        editor.putString(this.buildAnrKey(), this.deviceId);
        editor.commit();
    }

    public void saveFields(SharedPreferences.Editor editor, String string2, String string3, boolean bl, boolean bl2, boolean bl3) {
        // Each flag decides whether its field takes string2. extraInfo is written only when it
        // differs, and nothing is committed here, so the caller must commit or apply the editor.
        if (bl) {
            this.userName = string2;
            editor.putString(this.makeKey(StringDecoder._se_v1("").intern()), string2);
        }
        if (bl2) {
            this.appVersion = string2;
            editor.putString(this.makeKey(StringDecoder._se_v1("").intern()), string2);
        }
        if (bl3) {
            this.channel = string2;
            editor.putString(this.makeKey(StringDecoder._se_v1("").intern()), string2);
        }
        if (!TextUtils.equals(this.extraInfo, string3)) {
            this.extraInfo = string3;
            editor.putString(this.buildExtraKey(), string3);
        }
    }

    public void load(SharedPreferences sharedPreferences) {
        this.sessionInfo.load(sharedPreferences);
        this.launchInfo.load(sharedPreferences);
        this.stateInfo.load(sharedPreferences);
        // Any absent string key loads as an empty string, which toJson then leaves out.
        this.userName = sharedPreferences.getString(this.makeKey(StringDecoder._se_v1("").intern()), "");
        this.appVersion = sharedPreferences.getString(this.makeKey(StringDecoder._se_v1("").intern()), "");
        this.channel = sharedPreferences.getString(this.makeKey(StringDecoder._se_v1("").intern()), "");
        this.extraInfo = sharedPreferences.getString(this.buildExtraKey(), "");
        this.deviceId = sharedPreferences.getString(this.buildAnrKey(), "");
        this.sessionId = sharedPreferences.getString(this.buildCrashKey(), "");
    }

    /**
     * Counters are always written, while each string key is added only when its value is
     * non-empty.
     */
    public void toJson(JSONObject jSONObject) throws JSONException {
        this.sessionInfo.toJson(jSONObject);
        this.launchInfo.toJson(jSONObject);
        this.stateInfo.toJson(jSONObject);
        if (!TextUtils.isEmpty(this.userName)) {
            String string2 = StringDecoder._se_v1("").intern();
            String string3 = this.userName;
            jSONObject.put(string2, string3);
        }
        if (!TextUtils.isEmpty(this.appVersion)) {
            String string4 = StringDecoder._se_v1("").intern();
            String string5 = this.appVersion;
            jSONObject.put(string4, string5);
        }
        if (!TextUtils.isEmpty(this.channel)) {
            String string6 = StringDecoder._se_v1("").intern();
            String string7 = this.channel;
            jSONObject.put(string6, string7);
        }
        if (!TextUtils.isEmpty(this.extraInfo)) {
            // extra info is stored as a JSON string and embedded as an object
            try {
                JSONObject jSONObject2 = new JSONObject(this.extraInfo);
                jSONObject.put(StringDecoder._se_v1("").intern(), jSONObject2);
            }
            catch (Throwable throwable) {
                // Malformed extra JSON is logged and only that key is skipped; everything already
                // written to the object stays.
                app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), throwable);
            }
        }
    }

    public TripleCounter getLaunchInfo() {
        return this.launchInfo;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public TripleCounter getSessionInfo() {
        return this.sessionInfo;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public boolean isReady() {
        // Readiness depends only on the session counters, not on the launch or state counters or
        // any string.
        return this.sessionInfo.hasAllCounts();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof UserDataStore2)) {
            return false;
        }
        object = (UserDataStore2)object;
        if (!this.sessionInfo.equals(((UserDataStore2)object).sessionInfo)) {
            return false;
        }
        if (!this.launchInfo.equals(((UserDataStore2)object).launchInfo)) {
            return false;
        }
        if (!this.stateInfo.equals(((UserDataStore2)object).stateInfo)) {
            return false;
        }
        if (!TextUtils.equals(this.userName, ((UserDataStore2)object).userName)) {
            return false;
        }
        if (!TextUtils.equals(this.appVersion, ((UserDataStore2)object).appVersion)) {
            return false;
        }
        if (!TextUtils.equals(this.channel, ((UserDataStore2)object).channel)) {
            return false;
        }
        return TextUtils.equals(this.extraInfo, ((UserDataStore2)object).extraInfo);
    }
}
