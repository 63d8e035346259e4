/*
 * Holds the device registration's reply and keeps it as one JSON string under a single key in the
 * push settings file. saveGuidToSha writes the fields and getGuidInfoFromShar rebuilds an object
 * from them; errCode is the only signal of failure, non-zero meaning error.
 */
package com.tencent.tpns.baseapi.base.device;

import android.content.Context;

import com.tencent.tpns.baseapi.base.PushPreferences;

import org.json.JSONObject;

/** The device registration's result: token, MQTT server and credentials, kept in the push settings. */
public class GUIDInfo {
    static final String PREF_KEY = "guid_info";

    /**
     * Zero means usable; getGuidInfoFromShar sets -1 when nothing is saved or the saved text is
     * not valid JSON.
     */
    public int errCode;
    public String result;
    public String token;
    public String tokenList;
    public String mqttServer;
    public String mqttServerIP;
    public String mqttPortList;
    public String userName;
    public String passWord;
    public long refreshTime;
    public long guid;
    public long expiredSeconds;
    public long guidLastAccessid;
    public int encrypt;
    public int refuseRate;

    public boolean isError() {
        return errCode != 0;
    }

    public void saveGuidToSha(Context context) {
        try {
            // errCode, result and mqttServerIP are not written, so a reloaded object has them at 0
            // and null.
            JSONObject o = new JSONObject();
            o.put("token", token);
            o.put("tokenList", tokenList);
            o.put("mqttServer", mqttServer);
            o.put("mqttPortList", mqttPortList);
            o.put("userName", userName);
            o.put("passWord", passWord);
            o.put("refreshTime", refreshTime);
            o.put("guid", guid);
            o.put("expiredSeconds", expiredSeconds);
            o.put("guidLastAccessid", guidLastAccessid);
            o.put("encrypt", encrypt);
            o.put("refuseRate", refuseRate);
            // Any failure while building the JSON is swallowed and leaves the earlier saved value
            // in place.
            PushPreferences.putString(context, PREF_KEY, o.toString());
        } catch (Throwable ignored) {
        }
    }

    /** The saved registration; errCode -1 when there is none. */
    public static GUIDInfo getGuidInfoFromShar(Context context) {
        GUIDInfo info = new GUIDInfo();
        String saved = PushPreferences.getString(context, PREF_KEY, null);
        if (saved == null) {
            info.errCode = -1;
            return info;
        }
        try {
            JSONObject o = new JSONObject(saved);
            // optString with a null fallback keeps a missing key null, while the long and int
            // fields read 0 when absent.
            info.token = o.optString("token", null);
            info.tokenList = o.optString("tokenList", null);
            info.mqttServer = o.optString("mqttServer", null);
            info.mqttPortList = o.optString("mqttPortList", null);
            info.userName = o.optString("userName", null);
            info.passWord = o.optString("passWord", null);
            info.refreshTime = o.optLong("refreshTime");
            info.guid = o.optLong("guid");
            info.expiredSeconds = o.optLong("expiredSeconds");
            info.guidLastAccessid = o.optLong("guidLastAccessid");
            info.encrypt = o.optInt("encrypt");
            info.refuseRate = o.optInt("refuseRate");
        } catch (Throwable t) {
            // Unparsable text marks the result as an error; the fields stay at their defaults, so
            // callers check isError before using them.
            info.errCode = -1;
        }
        return info;
    }
}
