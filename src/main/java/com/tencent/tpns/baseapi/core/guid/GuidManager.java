/*
 * Registers the app with a push server to obtain a GUID, registration token and MQTT connection
 * details, and caches the results in static fields and preference storage. getGuidInfo chooses
 * among three sources: a fresh registration through requestGuid, the stored GUIDInfo, or a
 * re-registration when the freshly resolved MQTT host differs from the cached one. requestGuid
 * builds the request with buildRegisterRequest or takes the caller's JSON, and adds the token and
 * token history from getAccessPair. It sends the request either through a RequestProxy or over
 * HTTP to a URL whose host resolveUrlHost has replaced with an IP, then decrypts and checks the
 * reply. Static flags limit error reporting to once per process, and the access-id and version
 * checks in needsRefresh and isServerDestroyed also run only once per process.
 */
package com.tencent.tpns.baseapi.core.guid;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.XGApiConfig;
import com.tencent.tpns.baseapi.base.DNSResolver;
import com.tencent.tpns.baseapi.base.PushPreferences;
import com.tencent.tpns.baseapi.base.XGHttpDns;
import com.tencent.tpns.baseapi.base.device.GUIDInfo;
import com.tencent.tpns.baseapi.base.device.GuidInfoManager;
import com.tencent.tpns.baseapi.base.device.RequestProxy;
import com.tencent.tpns.baseapi.base.logger.TBaseLogger;
import com.tencent.tpns.baseapi.base.util.CloudManager;
import com.tencent.tpns.baseapi.base.util.CommonHelper;
import com.tencent.tpns.baseapi.base.util.Logger;
import com.tencent.tpns.baseapi.base.util.NetworkUtil;
import com.tencent.tpns.baseapi.base.util.RC4;
import com.tencent.tpns.baseapi.base.util.StatHelper;
import com.tencent.tpns.baseapi.base.util.Util;
import com.tencent.tpns.baseapi.core.PushIdentityStore;
import com.tencent.tpns.baseapi.core.net.NetRequester;
import com.tencent.tpns.baseapi.core.net.HttpRequestCallback;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GUID 管理器
 */
public class GuidManager {

    /**
     * Set once the HTTP failure callback in requestGuid has reported an error code, so later
     * failures in the same process are not reported again.
     */
    private static boolean serverErrorReported = false;
    /**
     * In-memory copy of the registration token; getCachedToken fills it lazily and
     * clearCachedToken drops it so the next read goes back to preferences.
     */
    private static String  cachedToken      = null;
    /**
     * Set by resolveUrlHost after it reports a DNS failure. The requestGuid failure callback reads
     * it to skip reporting a second -506 for the same problem.
     */
    private static boolean networkErrorReported = false;
    /**
     * Lazily loaded GUID string shared by getGuid and setGuid, which are both synchronized on the
     * class.
     */
    private static String  guid             = null;
    /**
     * Last resolved MQTT server address. It is read lazily in getServerIp and changed only by
     * setServerIp when a non-empty, different value arrives.
     */
    private static String  serverIp         = null;
    private static long    lastAccessTime   = 0;
    /**
     * Makes the access-id comparison in needsRefresh run only on its first call in each process.
     */
    private static boolean accessChecked    = false;
    /**
     * In-memory copy of the time of the last successful server-IP resolution. A value of 0 means
     * not yet loaded, so getLastRefreshTime reads preferences again.
     */
    private static long    lastRefreshTime  = 0;
    /**
     * Makes the version-upgrade check in isServerDestroyed run only on its first call in each
     * process.
     */
    private static boolean destroyChecked   = false;

    /**
     * Performs one registration round trip and returns a GUIDInfo. The GUIDInfo holds either the
     * parsed connection data or an errCode. The codes are: -1 for a null context, 10030006 while
     * the server is marked down, -501 for bad credentials, -101 when JSON building fails, -502 for
     * a missing or incomplete reply, -504 when the proxy throws, -503 when decoding fails, and any
     * other code the server returns. On success it also saves the GUIDInfo, the token cache and
     * the token history.
     */
    public static GUIDInfo requestGuid(Context context,
                                       int step,
                                       JSONObject appInfo,
                                       RequestProxy requestProxy) {
        String ERROR_MSG = StringDecoder._se_v1("").intern();
        String CHARSET = StringDecoder._se_v1("").intern();
        String appInfoJson = "";

        GUIDInfo guidInfo = new GUIDInfo();
        String TAG = StringDecoder._se_v1("").intern();
        // Context验证
        if (context == null) {
            Logger.e(TAG, StringDecoder._se_v1("").intern());
            guidInfo.errCode = -1;
            return guidInfo;
        }
        // Checked before credentials or network, so no request leaves while a server-down window
        // is active.
        if (GuidInfoManager.isServerDestroy(context)) {
            Logger.e(TAG, StringDecoder._se_v1("").intern());
            guidInfo.errCode = 10030006;
            return guidInfo;
        }
        Logger.d(TAG, StringDecoder._se_v1("").intern());
        // 请求注册
        long accessId = XGApiConfig.getAccessId(context);
        String accessKey = XGApiConfig.getAccessKey(context);
        // accessId和accessKey验证
        if (!Util.checkAccessId(accessId) || !Util.checkAccessKey(accessKey)) {
            guidInfo.errCode = -501;
            return guidInfo;
        }

        // This single timestamp is used three times: as the request time, as the refresh time
        // stored in the result, and as the time passed to error reports and cloud-config parsing.
        long now = System.currentTimeMillis();

        Logger.i(TAG, StringDecoder._se_v1("").intern() + now);
        // 获取成功注册的token.
        Pair<String, String> accessInfos = getAccessPair(context);
        String tokenInfo = accessInfos.first;
        String tokenInfoList = accessInfos.second;

        String JSON_ERROR_MSG = StringDecoder._se_v1("").intern();
        JSONObject requestParams;
        // A caller-supplied object is used as-is. The token, history and tag fields below are
        // therefore added to the caller's own JSONObject.
        if (appInfo != null) {
            requestParams = appInfo;
        } else {
            try {
                requestParams = buildRegisterRequest(context, now);
            } catch (Throwable t) {
                TBaseLogger.ee(TAG, JSON_ERROR_MSG, t);
                guidInfo.errCode = -101;
                requestParams = null;
            }
        }
        String TOKEN = StringDecoder._se_v1("").intern();
        try {
            // The token field is added only when a token exists. The history field is always
            // present and holds an empty array when there is no history.
            if (tokenInfo != null) {
                requestParams.put(TOKEN, (Object) tokenInfo);
            }
            if (!Util.isNullOrEmptyString(tokenInfoList)) {
                requestParams.put(StringDecoder._se_v1("").intern(), (Object) new JSONArray(tokenInfoList));
            } else {
                requestParams.put(StringDecoder._se_v1("").intern(), (Object) (new JSONArray()));
            }
        } catch (Throwable t) {
            TBaseLogger.ee(TAG, JSON_ERROR_MSG, t);
            guidInfo.errCode = -101;
        }
        try {
            // A manifest meta-data value is sent as a tag. A missing value, or one that is blank
            // after trimming, falls back to the default tag. A failure here is only logged, and
            // the request goes on without the field.
            Object metaData = CommonHelper.getMetaData(context, StringDecoder._se_v1("").intern(), "");
            String defaultTag = StringDecoder._se_v1("").intern();
            String tag;
            if (metaData == null) {
                tag = defaultTag;
            } else {
                tag = String.valueOf(metaData);
            }
            if (TextUtils.isEmpty(tag.trim())) {
                tag = defaultTag;
            }
            requestParams.put(StringDecoder._se_v1("").intern(), (Object) tag);
        } catch (Throwable t) {
            TBaseLogger.ee(TAG, StringDecoder._se_v1("").intern(), t);
        }

        TBaseLogger.ii(TAG, StringDecoder._se_v1("").intern() + tokenInfo);
        TBaseLogger.i(TAG, StringDecoder._se_v1("").intern() + requestParams.toString());

        String errAppInfoJson = StringDecoder._se_v1("").intern();
        String RESULT_SEP = StringDecoder._se_v1("").intern();

        // With an active proxy, the app's own RequestProxy performs registration instead of the
        // HTTP call. A null reply becomes -502. A thrown error becomes -504, and result then holds
        // the reply text so far, a separator and the stack trace.
        if (requestProxy != null && requestProxy.hasProxy()) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            try {
                JSONObject data = requestProxy.onRegister(requestParams);
                if (data == null) {
                    guidInfo.errCode = -502;
                    return guidInfo;
                }
                appInfoJson = data.toString();
                TBaseLogger.ii(TAG, StringDecoder._se_v1("").intern() + appInfoJson);
            } catch (Throwable t) {
                Logger.e(TAG, StringDecoder._se_v1("").intern(), t);
                guidInfo.errCode = -504;
                guidInfo.result = appInfoJson + RESULT_SEP + Util.getThrowableToString(t);
                return guidInfo;
            }
        } else {
            //默认的请求GUID的URL
            String guidUrl_default = PushIdentityStore.buildGuidKey(context);
            String host = NetRequester.signature(guidUrl_default);
            //获取dns解析后的url
            String guidUrl = resolveUrlHost(context, guidUrl_default);

            Logger.i(TAG, StringDecoder._se_v1("").intern() + guidUrl);

            // The string returned by send is used directly as the response body. The callback
            // below only handles failure reporting.
            appInfoJson = NetRequester.instance(context)
                    .send(guidUrl,
                            guidUrl_default, host,
                            requestParams.toString(),
                            new HttpRequestCallback() {
                                @Override
                                public void onFailure(int code, String msg) {
                                    // Reports at most one HTTP failure per process, clearing the
                                    // cloud GUID each time until a report is made. When offline,
                                    // it returns without setting the flag, so a later online
                                    // failure can still be reported. After resolveUrlHost has
                                    // already reported a DNS error, a -506 code is not reported
                                    // again, but any other code is.
                                    if (!serverErrorReported) {
                                        CloudManager.getInstance(context).clearGuid();
                                        if (!NetworkUtil.isNetworkConnected(context)) {
                                            Logger.w("", StringDecoder._se_v1("").intern());
                                            return;
                                        }
                                        if (!networkErrorReported) {
                                            StatHelper.reportErrCode(context, code, msg, now, "");
                                            serverErrorReported = true;
                                        } else if (code != -506) {
                                            StatHelper.reportErrCode(context, code, msg, now, "");
                                            serverErrorReported = true;
                                        }
                                    }
                                }

                                @Override
                                public void onSuccess(String data) {
                                }
                            }, true);
            TBaseLogger.ii(TAG, errAppInfoJson + appInfoJson);
        }

        // Covers both a failed HTTP send and a proxy that returned an empty object string.
        if (Util.isNullOrEmptyString(appInfoJson)) {
            guidInfo.errCode = -502;
            return guidInfo;
        }
        try {
            // The decryption key is a fixed prefix followed by the decimal access id and then the
            // access key. For example, access id 100 and access key K give the prefix followed by
            // "100K".
            String key = StringDecoder._se_v1("").intern() + accessId + accessKey;

            JSONObject contentJson = new JSONObject(appInfoJson);
            // If the outer reply carries an encrypted field, it is Base64-decoded, RC4-decrypted
            // with the key above and replaces appInfoJson. Otherwise the outer JSON doubles as the
            // app JSON. The error code, message and token are still read from the outer object.
            String appInfoDecode = contentJson.optString(StringDecoder._se_v1("").intern(), "");
            if (!Util.isNullOrEmptyString(appInfoDecode)) {
                byte[] retVal = RC4.decrypt(
                        Base64.decode(appInfoDecode, Base64.DEFAULT),
                        key.getBytes(CHARSET));
                appInfoJson = new String(retVal, CHARSET);
                TBaseLogger.d(TAG, StringDecoder._se_v1("").intern() + appInfoJson);
            }
            guidInfo.result = appInfoJson;

            JSONObject appJson = new JSONObject(appInfoJson);
            TBaseLogger.d(TAG, errAppInfoJson + appInfoJson);
            // A missing error code defaults to -1 and is treated as an invalid reply (-502), not
            // passed on as a server error.
            int errcode = contentJson.optInt(StringDecoder._se_v1("").intern(), -1);
            String err_msg = contentJson.optString(StringDecoder._se_v1("").intern(), "");
            String MSG_SEP = StringDecoder._se_v1("").intern();
            if (errcode == -1) {
                // 自定义错误
                Logger.e(TAG, StringDecoder._se_v1("").intern() + errcode + MSG_SEP + err_msg);
                guidInfo.errCode = -502;
                return guidInfo;
            }
            String SERVER_DOWN_SECONDS = StringDecoder._se_v1("").intern();
            // Code 0 is a normal success. Code 10030007 is also a success, but it adds a refuse
            // rate and an optional server-down window, which are handled below.
            if (errcode == 0 || errcode == 10030007) {
                CloudManager.getInstance(context).parseCloudConfig(
                        appJson.optString(StringDecoder._se_v1("").intern(), null),
                        now);

                String regtoken = contentJson.optString(TOKEN, null);
                String mqttServer = appJson.optString(StringDecoder._se_v1("").intern(), null);

                // The user name and the password each have a second field name that is tried when
                // the first one is missing or empty.
                String userName = appJson.optString(StringDecoder._se_v1("").intern(), null);
                if (Util.isNullOrEmptyString(userName)) {
                    userName = appJson.optString(StringDecoder._se_v1("").intern(), null);
                }

                String password = appJson.optString(StringDecoder._se_v1("").intern(), null);
                if (Util.isNullOrEmptyString(password)) {
                    password = appJson.optString(StringDecoder._se_v1("").intern(), null);
                }

                // All four values are required. A reply lacking any of them is rejected with -502
                // and nothing is saved.
                if (regtoken == null || mqttServer == null || userName == null
                        || password == null) {
                    Logger.e(TAG, StringDecoder._se_v1("").intern() + appInfoJson);
                    guidInfo.errCode = -502;
                    return guidInfo;
                }
                long guidValue = appJson.optLong(StringDecoder._se_v1("").intern(), 0L);
                long timeDif = appJson.optLong(StringDecoder._se_v1("").intern(), 0L);
                int encrypt = appJson.optInt(StringDecoder._se_v1("").intern(), 0);

                guidInfo.token = regtoken;

                // Tokens listed by the server are removed from the history first. The new token is
                // then moved to the front, capped at ten entries, by addTokenToHistory.
                JSONArray removeArray = appJson
                        .optJSONArray(StringDecoder._se_v1("").intern());
                if (removeArray != null) {
                    Logger.i(TAG, StringDecoder._se_v1("").intern() + removeArray);
                    tokenInfoList = removeServerIps(
                            removeArray, tokenInfoList);
                }
                String newTokenInfoList = addTokenToHistory(regtoken, tokenInfoList);

                JSONArray ja = appJson.optJSONArray(StringDecoder._se_v1("").intern());
                if (ja != null) {
                    guidInfo.mqttPortList = ja.toString();
                }
                guidInfo.tokenList = newTokenInfoList;

                // A non-empty connect domain from the server takes precedence over the plain MQTT
                // server field.
                String connectDomain = appJson.optString(StringDecoder._se_v1("").intern(), null);
                if (Util.isNullOrEmptyString(connectDomain)) {
                    guidInfo.mqttServer = mqttServer;
                } else {
                    guidInfo.mqttServer = connectDomain;
                }
                guidInfo.passWord = password;
                guidInfo.userName = userName;
                guidInfo.refreshTime = now;
                guidInfo.guid = guidValue;
                guidInfo.expiredSeconds = timeDif;
                guidInfo.guidLastAccessid = accessId;
                guidInfo.encrypt = encrypt;

                // Only code 10030007 carries a refuse rate. A plain success resets it to 0.
                if (errcode != 10030007) {
                    guidInfo.refuseRate = 0;
                } else {
                    guidInfo.refuseRate = appJson.optInt(StringDecoder._se_v1("").intern(), 0);
                    // A non-zero down time in seconds is stored as an absolute deadline in
                    // milliseconds, so 600 seconds becomes now plus 600000. A zero value stores 0
                    // and clears the deadline.
                    long serverDownSeconds = appJson.optLong(SERVER_DOWN_SECONDS, 0L);
                    if (serverDownSeconds == 0L) {
                        PushPreferences.putLong(context, StringDecoder._se_v1("").intern(), 0L);
                    } else {
                        TBaseLogger.ww(TAG, StringDecoder._se_v1("").intern() + serverDownSeconds);
                        PushPreferences.putLong(context, StringDecoder._se_v1("").intern(),
                                System.currentTimeMillis() + serverDownSeconds * 1000L);
                    }
                }
                Logger.d(TAG, StringDecoder._se_v1("").intern() + appInfoJson);

                // The results are persisted in three places: the GUIDInfo itself, the
                // GuidInfoManager token cache, and the token and history pair in the private
                // preference file that getAccessPair reads on the next call.
                guidInfo.saveGuidToSha(context);
                GuidInfoManager.updateTokenCache(regtoken);
                saveStringPair(context, regtoken, newTokenInfoList);
                return guidInfo;
            } else if (errcode == 10030006) {
                long serverDownSeconds = appJson.optLong(SERVER_DOWN_SECONDS, 0L);
                String serverDownKey = StringDecoder._se_v1("").intern();
                if (serverDownSeconds == 0L) {
                    PushPreferences.putLong(context, serverDownKey, 0L);
                } else {
                    TBaseLogger.ww(TAG, StringDecoder._se_v1("").intern() + serverDownSeconds);
                    PushPreferences.putLong(context, serverDownKey,
                            System.currentTimeMillis() + serverDownSeconds * 1000L);
                }
                TBaseLogger.ww(TAG, StringDecoder._se_v1("").intern());
                guidInfo.errCode = errcode;
                return guidInfo;
            } else {
                TBaseLogger.ee(TAG, ERROR_MSG + errcode + MSG_SEP + err_msg);
                guidInfo.errCode = errcode;
                return guidInfo;
            }
        } catch (Throwable t) {
            Logger.e(TAG, ERROR_MSG, t);
            guidInfo.errCode = -503;
            guidInfo.result = appInfoJson + RESULT_SEP
                    + Util.getThrowableToString(t);
            return guidInfo;
        }
    }

    /**
     * Returns connection info from one of three sources. When needsRefresh is true, it registers
     * anew. When the last IP refresh is over 1800 seconds old, it re-resolves the stored MQTT host
     * and registers again only if the host part changed. Otherwise it returns the stored GUIDInfo
     * with the cached server IP.
     */
    public static GUIDInfo getGuidInfo(Context context,
                                       RequestProxy requestProxy) {
        GUIDInfo guidInfo = new GUIDInfo();
        boolean serverDestroyed = isServerDestroyed(context);
        String SEP_RID = StringDecoder._se_v1("").intern();
        if (serverDestroyed) {
            Logger.e(SEP_RID,
                    StringDecoder._se_v1("").intern());
            guidInfo.errCode = 10030006;
            return guidInfo;
        }
        // needsRefresh may clear the whole GUID cache as a side effect when the access id changed
        // since the last run.
        boolean needsRefresh = needsRefresh(context);
        String IP_SEP = StringDecoder._se_v1("").intern();
        String SEP_IP = StringDecoder._se_v1("").intern();
        if (needsRefresh) {
            Logger.ii(SEP_RID,
                    StringDecoder._se_v1("").intern());
            // A null appInfo makes requestGuid build a default registration request.
            GUIDInfo newGuidInfo = requestGuid(context, 0, null, requestProxy);
            // The server-down code is returned unchanged. Any other failure falls back to the
            // stored GUIDInfo when it is valid; otherwise the failed result is returned. Either
            // way, the cached server IP is attached.
            if (newGuidInfo.isError()) {
                if (newGuidInfo.errCode == 10030006) {
                    Logger.d(SEP_RID,
                            StringDecoder._se_v1("").intern());
                    return newGuidInfo;
                }
                Logger.i(SEP_RID,
                        StringDecoder._se_v1("").intern());
                GUIDInfo cachedSharGuidInfo = GUIDInfo.getGuidInfoFromShar(context);
                if (!cachedSharGuidInfo.isError()) {
                    newGuidInfo = cachedSharGuidInfo;
                }
                newGuidInfo.mqttServerIP = getServerIp(context);
                return newGuidInfo;
            }
            // A successful resolution stores the IP and restarts the 1800-second window checked by
            // isGuidExpired. A failed one keeps the cached IP and leaves the refresh time as it
            // was.
            String ip = DNSResolver.hostToIp(newGuidInfo.mqttServer,
                    newGuidInfo.mqttPortList);
            if (Util.isNullOrEmptyString(ip)) {
                ip = getServerIp(context);
                Logger.i(SEP_RID,
                        StringDecoder._se_v1("").intern() + ip);
            } else {
                Logger.i(SEP_RID, SEP_IP + newGuidInfo.mqttServer + IP_SEP + ip);
                setServerIp(context, ip);
                setLastRefreshTime(context, System.currentTimeMillis());
            }
            newGuidInfo.mqttServerIP = ip;
            return newGuidInfo;
        }
        Logger.i(SEP_RID,
                StringDecoder._se_v1("").intern());
        String serverIp = getServerIp(context);
        // Once the last IP refresh is older than 30 minutes, the stored host is resolved again
        // instead of trusting the cached IP.
        if (isGuidExpired(context)) {
            Logger.i(SEP_RID, StringDecoder._se_v1("").intern() + serverIp);
            guidInfo = GUIDInfo.getGuidInfoFromShar(context);
            if (!Util.isNullOrEmptyString(guidInfo.mqttServer)) {
                String refreshServerIp = DNSResolver.hostToIp(guidInfo.mqttServer,
                        guidInfo.mqttPortList);
                // If re-resolution fails, the stored info is returned with the old IP, and the
                // refresh time stays old, so the next call retries.
                if (Util.isNullOrEmptyString(refreshServerIp)) {
                    guidInfo.mqttServerIP = serverIp;
                    return guidInfo;
                }
                // Only the part before the last separator is compared, and the whole string is
                // used when the separator is missing or at index 0. For example, "h<sep>p1" and
                // "h<sep>p2" compare equal, so only a change in the leading part triggers
                // re-registration.
                if (serverIp != null) {
                    String cacheSERVER_SEP = StringDecoder._se_v1("").intern();
                    int oldSeverIpSepPos = serverIp
                            .lastIndexOf(cacheSERVER_SEP);
                    int refreshServerSepPos = refreshServerIp
                            .lastIndexOf(cacheSERVER_SEP);
                    String oldServerHost = oldSeverIpSepPos > 0
                            ? serverIp.substring(0, oldSeverIpSepPos) : serverIp;
                    String refreshServerHost = refreshServerSepPos > 0
                            ? refreshServerIp.substring(0, refreshServerSepPos) : refreshServerIp;
                    if (!oldServerHost.equals(refreshServerHost)) {
                        Logger.w(SEP_RID, StringDecoder._se_v1("").intern());
                        // Registration is repeated because the server's host changed. The
                        // server-down flag is checked right afterwards, because this request may
                        // have set it.
                        GUIDInfo newGuidInfo = requestGuid(context, 1, null,
                                requestProxy);
                        if (GuidInfoManager.isServerDestroy(context)) {
                            Logger.e(SEP_RID,
                                    StringDecoder._se_v1("").intern());
                            guidInfo.errCode = 10030006;
                            return guidInfo;
                        }
                        // A failed re-registration keeps the stored info and the previous IP
                        // rather than returning an error.
                        if (newGuidInfo == null
                                || newGuidInfo.isError()) {
                            Logger.i(
                                    SEP_RID,
                                    StringDecoder._se_v1("").intern());
                            guidInfo.mqttServerIP = serverIp;
                            return guidInfo;
                        }
                        if (!Util
                                .isNullOrEmptyString(newGuidInfo.mqttServer)) {
                            String ip = DNSResolver.hostToIp(
                                    newGuidInfo.mqttServer,
                                    newGuidInfo.mqttPortList);
                            if (!Util.isNullOrEmptyString(ip)) {
                                Logger.i(SEP_RID,
                                        SEP_IP + newGuidInfo.mqttServer
                                                + IP_SEP
                                                + ip);
                                setServerIp(context,
                                        ip);
                                setLastRefreshTime(context,
                                        System.currentTimeMillis());
                                serverIp = ip;
                            }
                            guidInfo = newGuidInfo;
                        } else {
                            Logger.e(SEP_RID,
                                    StringDecoder._se_v1("").intern());
                        }
                        // Makes the assignment below keep serverIp, which is the newly resolved IP
                        // when the new host resolved, or the old cached IP otherwise.
                        refreshServerIp = serverIp;
                    }
                }
                // When the hosts matched, the freshly resolved address is used even if it differs
                // after the separator. It is not written back through setServerIp here.
                serverIp = refreshServerIp;
            } else {
                Logger.e(SEP_RID,
                        StringDecoder._se_v1("").intern());
            }
        } else {
            Logger.i(SEP_RID,
                    StringDecoder._se_v1("").intern());
            guidInfo = GUIDInfo.getGuidInfoFromShar(context);
        }
        // The chosen IP is attached only to a valid result. If no IP is known, the MQTT host name
        // itself is used as the address.
        if (guidInfo != null && !guidInfo.isError()) {
            if (!Util.isNullOrEmptyString(serverIp)) {
                guidInfo.mqttServerIP = serverIp;
            } else if (!Util
                    .isNullOrEmptyString(guidInfo.mqttServer)) {
                guidInfo.mqttServerIP = guidInfo.mqttServer;
            }
        }
        Logger.i(SEP_RID,
                StringDecoder._se_v1("").intern() + guidInfo);
        return guidInfo;
    }

    /**
     * With refresh set, app_info is parsed, two flags are set to 1 in it, and it is sent as the
     * request body. The resolved IP is attached even when empty, and it is stored only when
     * non-empty. Invalid app_info or any other throw gives -101. Without refresh, this simply
     * delegates to getGuidInfo.
     */
    public static GUIDInfo getGuidInfoWithRefresh(Context context,
                                                  boolean refresh, String app_info, RequestProxy requestProxy) {
        String MSG = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        Logger.d(TAG, MSG);
        if (refresh) {
            GUIDInfo guidInfo = new GUIDInfo();
            try {
                JSONObject jsonObject = new JSONObject(app_info);
                jsonObject.put(StringDecoder._se_v1("").intern(), 1);
                jsonObject.put(StringDecoder._se_v1("").intern(), 1);
                guidInfo = requestGuid(context, 0, jsonObject,
                        requestProxy);
                if (!guidInfo.isError()) {
                    String ip = DNSResolver.hostToIp(guidInfo.mqttServer,
                            guidInfo.mqttPortList);
                    if (!Util.isNullOrEmptyString(ip)) {
                        Logger.i(TAG,
                                StringDecoder._se_v1("").intern() + guidInfo.mqttServer
                                        + StringDecoder._se_v1("").intern() + ip);
                        setServerIp(context, ip);
                        setLastRefreshTime(context, System.currentTimeMillis());
                    }
                    guidInfo.mqttServerIP = ip;
                }
                return guidInfo;
            } catch (Throwable t) {
                guidInfo.errCode = -101;
                return guidInfo;
            }
        }
        return getGuidInfo(context, requestProxy);
    }

    /**
     * Returns the stored token-history JSON, or null when none is stored, or an empty string if
     * reading throws. getAccessPair falls back to the private preference file only on null.
     */
    public static String getTokenList(Context context) {
        try {
            return PushPreferences.getString(context.getApplicationContext(),
                    StringDecoder._se_v1("").intern(), null);
        } catch (Throwable t) {
            Logger.e(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), t);
            return "";
        }
    }

    // 解析URL的域名，将其替换成其相应的IP，并记录到SharedPreferences中
    public static String resolveUrlHost(Context context, String url) {
        String newUrl = "";
        String TAG = StringDecoder._se_v1("").intern();
        Logger.d(TAG, StringDecoder._se_v1("").intern() + url);
        // Without a context, no resolution is attempted and the original URL is returned.
        if (context == null) {
            return url;
        }

        // errCode is -505 for unexpected errors and becomes -506 for an unknown host. It is reset
        // to 0 on success.
        Throwable error;
        int errCode = -505;
        try {
            URL url1 = new URL(url);
            InetAddress ia;
            // HttpDns is tried first when active, with system DNS as the fallback when it returns
            // nothing.
            if (XGHttpDns.isActive()) {
                ia = XGHttpDns.resolveOne(url1.getHost());
                if (ia == null) {
                    ia = InetAddress.getByName(url1.getHost());
                }
            } else {
                ia = InetAddress.getByName(url1.getHost());
            }

            String ipAddress = "";
            if (ia instanceof Inet6Address) { /* If it's ipv6 */
                // An IPv6 address is wrapped with fixed text on both sides before it is placed
                // into the URL.
                ipAddress = StringDecoder._se_v1("").intern()
                        + ia.getHostAddress()
                        + StringDecoder._se_v1("").intern();
            } else if (ia != null) { /* If it's ipv4 */
                ipAddress = ia.getHostAddress();
            }
            Logger.d(TAG, StringDecoder._se_v1("").intern()
                    + StringDecoder._se_v1("").intern() + ipAddress);
            // Only a non-empty address is remembered, so applyLastResolvedIp always has the last
            // successful resolution to fall back on.
            if (!TextUtils.isEmpty(ipAddress)) {
                GuidInfoManager.setLastResolvedGuidServerIP(context, ipAddress);
            }
            newUrl = replaceUrlHost(url, ipAddress);
            error = null;
            errCode = 0;
        } catch (UnknownHostException e) {
            error = e;
            errCode = -506;
        } catch (Throwable e) {
            error = e;
        }
        // On any failure, the last remembered IP is substituted into the URL. One error report is
        // then sent per process, and only while the network is connected. The flag it sets also
        // stops requestGuid's failure callback from reporting -506 again.
        if (error != null) {
            newUrl = applyLastResolvedIp(context, url);
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern()).append(error.toString());
            TBaseLogger.ee(TAG, sb.toString(), error);
            if (!networkErrorReported) {
                if (NetworkUtil.isNetworkConnected(context)) {
                    StatHelper.reportErrCode(context, errCode,
                            StringDecoder._se_v1("").intern() + error.getMessage(), 0L, "");
                    networkErrorReported = true;
                } else {
                    Logger.w(TAG, "");
                }
            }
        }

        Logger.d(TAG, "" + newUrl);
        return newUrl;
    }

    /**
     * Serves the in-memory token unless forceReload is set or the token is empty, in which case it
     * reads preferences and caches the result, which may be null. An empty string is returned if
     * reading throws.
     */
    public static String getCachedToken(Context context, boolean forceReload) {
        try {
            if (!forceReload && !TextUtils.isEmpty(cachedToken)) {
                return cachedToken;
            }
            return cachedToken = PushPreferences.getString(context.getApplicationContext(),
                    StringDecoder._se_v1("").intern(), null);
        } catch (Throwable t) {
            Logger.e(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), t);
            return "";
        }
    }

    /**
     * 用新的IP替换URL中的域名
     */
    public static String replaceUrlHost(String origUrl, String ip) {
        String TAG = StringDecoder._se_v1("").intern();
        // An empty URL or IP leaves the URL untouched.
        if (TextUtils.isEmpty(origUrl) || TextUtils.isEmpty(ip)) {
            return origUrl;
        }
        String newUrl = origUrl;
        try {
            String host = "";
            Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern());
            Matcher matcher = pattern.matcher(origUrl);
            // The first match of the pattern is taken as the host, and String.replace swaps every
            // occurrence of it in the URL. A thrown error leaves the original URL as the result.
            if (matcher.find()) {
                host = matcher.group();
            }
            newUrl = origUrl.replace(host, ip);
            Logger.d(TAG, StringDecoder._se_v1("").intern() + host
                    + StringDecoder._se_v1("").intern() + newUrl);
        } catch (Throwable t) {
            TBaseLogger.ee(TAG, StringDecoder._se_v1("").intern(), t);
        }
        return newUrl;
    }

    /**
     * Removes from the token-history JSON the first occurrence of each string in input. For
     * example, history ["a","b","c"] with input ["b"] gives ["a","c"]. It returns null if either
     * array fails to parse.
     */
    private static String removeServerIps(JSONArray input,
                                          String tokenInfoList) {
        String result = null;
        try {
            JSONArray array;
            if (tokenInfoList != null && !tokenInfoList.isEmpty()) {
                array = new JSONArray(tokenInfoList);
            } else {
                array = new JSONArray();
            }
            List<String> tokenList = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                tokenList.add(array.getString(i));
            }

            for (int i = 0; i < input.length(); i++) {
                tokenList.remove(input.getString(i));
            }

            JSONArray array1 = new JSONArray(tokenList);

            Logger.i(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + array1.toString());
            result = array1.toString();
        } catch (Throwable th) {
        }
        return result;
    }

    /**
     * Makes the next getCachedToken call read preferences again.
     */
    public static void clearCachedToken() {
        cachedToken = null;
    }

    /**
     * Updates memory and preferences only when the time actually changes, so repeated calls with
     * the same value do not write.
     */
    public static void setLastRefreshTime(Context ctx, long time) {
        String msg = StringDecoder._se_v1("").intern()
                + lastRefreshTime
                + StringDecoder._se_v1("").intern() + time;
        String TAG = StringDecoder._se_v1("").intern();
        Logger.i(TAG, msg);
        if (lastRefreshTime != time) {
            Logger.i(TAG, StringDecoder._se_v1("").intern() + time);
            lastRefreshTime = time;
            PushPreferences.putLong(ctx.getApplicationContext(),
                    StringDecoder._se_v1("").intern(), time);
        }
    }

    // 空实现
    public static void setTokenInfo(Context context, String token, String tokenList) {
    }

    public static void setCachedToken(String token) {
        cachedToken = token;
    }

    /**
     * Returns 0 when nothing is stored.
     */
    public static long getStoredTimestamp(Context ctx) {
        return PushPreferences.getLong(ctx.getApplicationContext(),
                StringDecoder._se_v1("").intern(), 0L);
    }

    // ========== SharedPreferences Key-Value存储工具 ==========

    private static String deriveKey(String data) {
        return Util.getKey(data);
    }

    /**
     * Returns the history with tokenInfo moved or added to the front and trimmed to ten entries.
     * For example, [t1..t10] plus t11 gives [t11,t1..t9], while [t1..t10] plus t5 gives
     * [t5,t1..t4,t6..t10]. It returns null if the history fails to parse.
     */
    private static String addTokenToHistory(String tokenInfo,
                                            String tokenInfoList) {
        String result = null;
        try {
            JSONArray array;
            if (tokenInfoList != null && !tokenInfoList.isEmpty()) {
                array = new JSONArray(tokenInfoList);
            } else {
                array = new JSONArray();
            }
            List<String> tokenList = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                tokenList.add(array.getString(i));
            }

            if (tokenList.contains(tokenInfo)) {
                tokenList.remove(tokenInfo);
            }
            tokenList.add(0, tokenInfo);
            while (tokenList.size() > 10) {
                tokenList.remove(tokenList.size() - 1);
            }
            JSONArray array1 = new JSONArray(tokenList);

            Logger.i(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + array1.toString());
            result = array1.toString();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the default registration body: the credentials, a zero, a fixed string, the caller's
     * timestamp, and the current cloud config version. The app version and package name are added
     * only when they are non-empty, followed by a client-info object. Any JSONException propagates
     * to requestGuid, which maps it to -101.
     */
    private static JSONObject buildRegisterRequest(Context context, long timestamp) throws JSONException {
        JSONObject object = new JSONObject();
        long accessId = XGApiConfig.getAccessId(context);
        String accessKey = XGApiConfig.getAccessKey(context);
        long currentTimeMillis = System.currentTimeMillis();
        object.put(StringDecoder._se_v1("").intern(), accessId);
        object.put(StringDecoder._se_v1("").intern(), accessKey);
        object.put(StringDecoder._se_v1("").intern(), 0);
        object.put(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        object.put(StringDecoder._se_v1("").intern(), timestamp);
        long cloudVersion = CloudManager.getInstance(context).getCloudVersion();
        object.put(StringDecoder._se_v1("").intern(), cloudVersion);
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.appVersion = Util.getCurAppVersion(context);
        clientInfo.extra = "";
        clientInfo.packageName = context.getPackageName();
        clientInfo.osVersion = Build.VERSION.RELEASE;
        if (!Util.isNullOrEmptyString(clientInfo.appVersion)) {
            object.put("", clientInfo.appVersion);
        }
        if (!Util.isNullOrEmptyString(clientInfo.packageName)) {
            object.put("", clientInfo.packageName);
        }
        object.put("", clientInfo.toJson());
        object.put("", 2);
        object.put("", currentTimeMillis);
        return object;
    }

    /**
     * Ignores empty values. The comparison ignores case, so a value differing only in case neither
     * replaces the cache nor triggers a write.
     */
    public static synchronized void setGuid(Context ctx, String guidValue) {
        if (Util.isNullOrEmptyString(guidValue)) {
            return;
        }
        Logger.i(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + guid
                        + StringDecoder._se_v1("").intern() + guidValue);
        if (!guidValue.equalsIgnoreCase(guid)) {
            guid = guidValue;
            PushPreferences.putString(ctx.getApplicationContext(),
                    StringDecoder._se_v1("").intern(), guidValue);
        }
    }

    /**
     * Writes the token and its history to a private preference file with commit, so the write
     * finishes before the method returns. clearGuidCache passes empty strings to blank both
     * entries.
     */
    private static void saveStringPair(Context context, String tokenData,
                                       String tokenDataList) {
        SharedPreferences sp = context.getSharedPreferences(
                StringDecoder._se_v1("").intern(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(deriveKey(StringDecoder._se_v1("").intern()),
                tokenData);
        editor.putString(deriveKey(StringDecoder._se_v1("").intern()),
                tokenDataList);
        editor.commit();
    }

    public static String getStoredToken(Context ctx) {
        return PushPreferences.getString(ctx.getApplicationContext(),
                StringDecoder._se_v1("").intern(), null);
    }

    /**
     * Empty values are ignored, so a failed resolution never erases the last known IP.
     */
    public static synchronized void setServerIp(Context ctx, String ip) {
        if (Util.isNullOrEmptyString(ip)) {
            return;
        }
        Logger.i(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + ip);
        if (!ip.equals(serverIp)) {
            serverIp = ip;
            PushPreferences.putString(ctx.getApplicationContext(),
                    StringDecoder._se_v1("").intern(), ip);
        }
    }

    /**
     * Loaded from preferences only while the in-memory value is null, and served from memory after
     * that.
     */
    public static synchronized String getGuid(Context ctx) {
        if (guid == null) {
            guid = PushPreferences.getString(ctx.getApplicationContext(),
                    StringDecoder._se_v1("").intern(), "");
            Logger.i(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }
        Logger.i(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + guid);
        return guid;
    }

    /**
     * Returns an empty string for a null context or an empty URL. It returns the URL unchanged
     * when no IP has been remembered yet.
     */
    private static String applyLastResolvedIp(Context context, String origUrl) {
        if (context == null || TextUtils.isEmpty(origUrl)) {
            return "";
        }
        String lastIp = GuidInfoManager.getLastResolvedGuidServerIP(context);
        if (TextUtils.isEmpty(lastIp)) {
            return origUrl;
        }
        String replacedUrl = replaceUrlHost(origUrl, lastIp);
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern()).append(lastIp)
                .append(StringDecoder._se_v1("").intern()).append(origUrl)
                .append(StringDecoder._se_v1("").intern()).append(replacedUrl);
        Logger.d(StringDecoder._se_v1("").intern(), sb.toString());
        return replacedUrl;
    }

    /**
     * Loaded from preferences, with "" as the default, only while the in-memory value is null.
     */
    public static synchronized String getServerIp(Context ctx) {
        if (serverIp == null) {
            Logger.i(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            serverIp = PushPreferences.getString(ctx.getApplicationContext(),
                    StringDecoder._se_v1("").intern(), "");
        }
        Logger.i(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + serverIp);
        return serverIp;
    }

    public static String getStoredMqttServer(Context ctx) {
        return PushPreferences.getString(ctx.getApplicationContext(),
                StringDecoder._se_v1("").intern(), null);
    }

    public static String getStoredMqttPortList(Context ctx) {
        return PushPreferences.getString(ctx.getApplicationContext(),
                StringDecoder._se_v1("").intern(), null);
    }

    /**
     * The interval is in seconds, because needsRefresh compares it with an elapsed time divided by
     * 1000. The default of 43200 seconds is 12 hours.
     */
    public static long getRefreshInterval(Context ctx) {
        return PushPreferences.getLong(ctx.getApplicationContext(),
                StringDecoder._se_v1("").intern(), 43200L);
    }

    public static long getGuidRefreshTime(Context ctx) {
        return PushPreferences.getLong(ctx.getApplicationContext(),
                StringDecoder._se_v1("").intern(), 0L);
    }

    /**
     * On the first call per process, a difference between the configured access id and the stored
     * one clears the GUID cache and forces a refresh. Otherwise it refreshes when the seconds
     * since the stored refresh time exceed the interval. For example, 46800 seconds elapsed
     * against 43200 gives true, and a stored time of 0 always gives true.
     */
    public static boolean needsRefresh(Context ctx) {
        long guidRefreshTime = getGuidRefreshTime(ctx.getApplicationContext());
        boolean checked = accessChecked;
        String TAG = StringDecoder._se_v1("").intern();
        if (!checked) {
            accessChecked = true;
            // accessId 变化时清除缓存并强制刷新
            if (XGApiConfig.getAccessId(ctx) != PushPreferences.getLong(ctx,
                    StringDecoder._se_v1("").intern(), 0L)) {
                Logger.d(TAG, StringDecoder._se_v1("").intern());
                clearGuidCache(ctx);
                return true;
            }
        }
        long elapsedSeconds = (System.currentTimeMillis() - guidRefreshTime) / 1000L;
        Logger.i(TAG, StringDecoder._se_v1("").intern() + elapsedSeconds
                + StringDecoder._se_v1("").intern() + getRefreshInterval(ctx.getApplicationContext()));
        return elapsedSeconds > getRefreshInterval(ctx.getApplicationContext());
    }

    /**
     * A zero in-memory value triggers a read from preferences. If the stored value is also 0, the
     * read is repeated on every call.
     */
    public static long getLastRefreshTime(Context ctx) {
        long refreshTime = lastRefreshTime;
        String TAG = StringDecoder._se_v1("").intern();
        if (refreshTime == 0L) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            lastRefreshTime = PushPreferences.getLong(ctx.getApplicationContext(),
                    StringDecoder._se_v1("").intern(), 0L);
        }
        Logger.i(TAG, StringDecoder._se_v1("").intern() + lastRefreshTime);
        return lastRefreshTime;
    }

    public static boolean isGuidExpired(Context ctx) {
        String msg = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        Logger.d(TAG, msg);
        long refreshTime = getLastRefreshTime(ctx);
        long elapsedSeconds = (System.currentTimeMillis() - refreshTime) / 1000L;
        Logger.i(TAG, StringDecoder._se_v1("").intern() + elapsedSeconds
                + StringDecoder._se_v1("").intern() + "");
        // The window is 1800 seconds, 30 minutes, since the last IP refresh. For example, 31
        // minutes elapsed is 1860 seconds, so the GUID counts as expired.
        return elapsedSeconds > 1800L;
    }

    public static void resetGuidRefreshTime(Context ctx) {
        TBaseLogger.ii(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        PushPreferences.putLong(ctx,
                StringDecoder._se_v1("").intern(), 0L);
    }

    /**
     * Drops the memory token, blanks the private token pair, and writes a batch of reset values in
     * a single putContentValues call. Those values include empty strings, a null, a 172800 default
     * and three zero timestamps. CloudManager's reset values are merged in so that cloud settings
     * are cleared in the same write.
     */
    public static void clearGuidCache(Context context) {
        clearCachedToken();
        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        saveStringPair(context, "", "");
        ContentValues cv = new ContentValues();

        cv.put(StringDecoder._se_v1("").intern(), "");
        cv.put(StringDecoder._se_v1("").intern(), (String) null);
        cv.put(StringDecoder._se_v1("").intern(), "");
        cv.put(StringDecoder._se_v1("").intern(), "");
        cv.put(StringDecoder._se_v1("").intern(), "");
        cv.put(StringDecoder._se_v1("").intern(), 172800);
        cv.put(StringDecoder._se_v1("").intern(), 0L);
        cv.put(StringDecoder._se_v1("").intern(), 0L);
        cv.put(StringDecoder._se_v1("").intern(), 0L);
        ContentValues cloudValues = CloudManager.getInstance(context).reset();
        if (cloudValues != null) {
            cv.putAll(cloudValues);
        }
        PushPreferences.putContentValues(context, cv);
    }

    /**
     * On the first call per process, an app version upgrade clears the stored deadline and reports
     * not destroyed. Otherwise the server counts as destroyed while the stored deadline lies in
     * the future. For example, a deadline of now plus 600000 ms means 10 minutes of refusal.
     */
    public static boolean isServerDestroyed(Context ctx) {
        boolean checked = destroyChecked;
        String key = StringDecoder._se_v1("").intern();
        if (!checked) {
            destroyChecked = true;
            // 版本升级后清除服务停用标记
            if (isVersionChanged(ctx)) {
                PushPreferences.putLong(ctx, key, 0L);
                return false;
            }
        }
        return PushPreferences.getLong(ctx, key, 0L) > System.currentTimeMillis();
    }

    /**
     * Once the stored deadline has passed, it is reset to 0 and 0 is returned. While it is still
     * in the future, the stored count is returned.
     */
    public static int getRetryCountIfActive(Context ctx) {
        String key = StringDecoder._se_v1("").intern();
        if (PushPreferences.getLong(ctx, key, 0L) <= System.currentTimeMillis()) {
            PushPreferences.putLong(ctx, key, 0L);
            return 0;
        }
        return PushPreferences.getInt(ctx.getApplicationContext(),
                StringDecoder._se_v1("").intern(), 0);
    }

    public static int getRetryCount(Context ctx) {
        return PushPreferences.getInt(ctx.getApplicationContext(),
                StringDecoder._se_v1("").intern(), 0);
    }

    /**
     * 优先取缓存的token，其次从SharedPreferences中获取
     */
    private static Pair<String, String> getAccessPair(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                StringDecoder._se_v1("").intern(),
                Context.MODE_PRIVATE);

        String tokenInfo = getCachedToken(context, false);
        String tokenInfoList = getTokenList(context);

        if (tokenInfo == null) {
            tokenInfo = sp.getString(deriveKey(StringDecoder._se_v1("").intern()), null);
        }
        if (tokenInfoList == null) {
            tokenInfoList = sp.getString(deriveKey(StringDecoder._se_v1("").intern()), null);
        }

        if (!Util.isNullOrEmptyString(tokenInfo)) {
            if (tokenInfoList != null) {
                if (!tokenInfoList.contains(tokenInfo)) {
                    tokenInfoList = addTokenToHistory(tokenInfo, tokenInfoList);
                }
            } else {
                tokenInfoList = addTokenToHistory(tokenInfo,
                        tokenInfoList);
            }
        }
        return new Pair<>(tokenInfo, tokenInfoList);
    }

    /**
     * Stores the current version code whenever it differs from the saved one. It returns true only
     * when the new code is higher, so a downgrade updates the stored code but reports no change.
     * On a first run the saved value 0 makes any positive code count as an upgrade.
     */
    private static boolean isVersionChanged(Context context) {
        String versionCodeKey = StringDecoder._se_v1("").intern();
        long saveVersionCode = PushPreferences.getLong(context, versionCodeKey, 0L);
        long curVersionCode = Util.getCurVersionCode(context);
        if (saveVersionCode != curVersionCode) {
            PushPreferences.putLong(context, versionCodeKey, curVersionCode);
            if (curVersionCode > saveVersionCode) {
                Logger.i("", StringDecoder._se_v1("").intern());
                return true;
            }
        }
        return false;
    }
}
