/*
 * Receives Tencent TPNS push callbacks and turns them into app actions. A successful registration
 * passes the device token to XgPushRegistrar.sendToken. A text message is turned into a PushInfo:
 * it takes defaults from the message, then values from its custom JSON content, then message ids
 * in extras, and finally goes to XgPushRegistrar.initPush. The account, tag, attribute, query,
 * unregister, click and show callbacks only log their result.
 */
package com.chat.push.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import app.push.PushInfo;
import app.push.XgPushRegistrar;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

/**
 * TPNS 推送消息接收处理：把 TPNS SDK 事件翻译为 {@link PushInfo} 后交给 {@link XgPushRegistrar}。
 */
public class TpnsPushReceiver extends XGPushBaseReceiver {

    /**
     * 字符串首选值：返回第一个非空（non-empty）的候选值，均为空时返回 {@code null}。
     */
    private static String firstNonEmpty(String... values) {
        // Candidates are checked in argument order, so an earlier key wins: firstNonEmpty(null,
        // "", "a") returns "a".
        for (String v : values) {
            if (!TextUtils.isEmpty(v)) {
                return v;
            }
        }
        // Returns null when every candidate is null or empty, or when there are none; callers test
        // the result with TextUtils.isEmpty.
        return null;
    }

    /**
     * 把 TPNS 自定义内容（JSON 字符串）解析并合并到 {@link PushInfo}。
     * 字段缺失时忽略，解析失败时记录警告。
     */
    private static void applyCustomContent(String custom, PushInfo info) {
        // modeValue is read before the empty check because it is the only mode value that the JSON
        // is allowed to set later.
        String modeValue = StringDecoder._se_v1("").intern();
        // Null or empty custom content leaves every field the caller already set, such as version
        // 1 and the message-id account.
        if (TextUtils.isEmpty(custom)) return;
        try {
            JSONObject json = new JSONObject(custom);
            // Each field has two candidate keys and the first non-empty one wins; the null
            // fallback turns a missing key into null rather than an empty string.
            String tk = firstNonEmpty(json.optString(StringDecoder._se_v1("") .intern(), null), json.optString(StringDecoder._se_v1("") .intern(), null));
            // A field is overwritten only when a value was found, so the defaults set by
            // onTextMessage stay when a key is absent.
            if (!TextUtils.isEmpty(tk)) info.token = tk;

            String acc = firstNonEmpty(json.optString(StringDecoder._se_v1("").intern(), null), json.optString(StringDecoder._se_v1("").intern(), null));
            if (!TextUtils.isEmpty(acc)) info.account = acc;

            // The nested optInt tries the first key, then the second, then -1, which marks the
            // value as absent; the byte cast keeps only the low 8 bits, so 300 becomes 44.
            int t = json.optInt(StringDecoder._se_v1("").intern(), json.optInt(StringDecoder._se_v1("") .intern(), -1));
            if (t >= 0) info.type = (byte) t;

            String sub = firstNonEmpty(json.optString(StringDecoder._se_v1("").intern(), null), json.optString(StringDecoder._se_v1("").intern(), null));
            if (!TextUtils.isEmpty(sub)) info.subtitle = sub;

            String desc = firstNonEmpty(json.optString(StringDecoder._se_v1("") .intern(), null), json.optString(StringDecoder._se_v1("").intern(), null));
            if (!TextUtils.isEmpty(desc)) info.description = desc;

            // A negative or missing version keeps the caller's value, which is 1 when called from
            // onTextMessage.
            int ver = json.optInt(StringDecoder._se_v1("") .intern(), json.optInt(StringDecoder._se_v1("") .intern(), -1));
            if (ver >= 0) info.version = ver;

            // Unlike the other fields, enabled is always assigned, so a missing key sets it to
            // false.
            info.enabled = json.optBoolean(StringDecoder._se_v1("").intern(), false);
            String mode = json.optString(StringDecoder._se_v1("").intern(), null);
            // Only a value equal to modeValue replaces the mode; any other or missing value keeps
            // the mode set by the caller.
            if (modeValue.equals(mode)) {
                info.mode = modeValue;
            }
        } catch (Exception e) {
            // Malformed JSON throws in the JSONObject constructor before any field is assigned, so
            // info is left unchanged and only a warning is logged.
            Log.w(StringDecoder._se_v1("") .intern(), StringDecoder._se_v1("") .intern(), e);
        }
    }

    @Override
    public void onDeleteAccountResult(Context context, int code, String s) {
        // This result and the other account, tag and attribute results are only logged; they do
        // not change any state.
        Log.i(StringDecoder._se_v1("") .intern(), StringDecoder._se_v1("") .intern() + code);
    }

    @Override
    public void onDeleteAttributeResult(Context context, int code, String s) {
        Log.i(StringDecoder._se_v1("") .intern(), StringDecoder._se_v1("") .intern() + code);
    }

    @Override
    public void onDeleteTagResult(Context context, int code, String s) {
        Log.i(StringDecoder._se_v1("") .intern(), StringDecoder._se_v1("") .intern() + code + StringDecoder._se_v1("").intern() + s);
    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        // A null click or show result is ignored because there is no message id to log.
        if (xgPushClickedResult == null) return;
        try {
            Log.i("", StringDecoder._se_v1("") .intern() + xgPushClickedResult.getMsgId() + StringDecoder._se_v1("") .intern()
                    + xgPushClickedResult.getActionType());
        } catch (Exception e) {
            Log.w("", StringDecoder._se_v1("") .intern(), e);
        }
    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        if (xgPushShowedResult == null) return;
        try {
            Log.i("", StringDecoder._se_v1("") .intern() + xgPushShowedResult.getMsgId());
        } catch (Exception e) {
            Log.w("", StringDecoder._se_v1("") .intern(), e);
        }
    }

    @Override
    public void onQueryTagsResult(Context context, int code, String s, String s1) {
        Log.i(StringDecoder._se_v1("") .intern(), StringDecoder._se_v1("") .intern() + code);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // Without a context the token cannot be forwarded, so the callback returns without
        // logging.
        if (context == null) return;
        String tag = StringDecoder._se_v1("") .intern();
        try {
            // Only error code 0 with a result object counts as success; every other code is logged
            // with its value.
            if (errorCode == 0 && message != null) {
                String token = message.getToken();
                if (!TextUtils.isEmpty(token)) {
                    // The application context is passed rather than the receiver's context.
                    XgPushRegistrar.sendToken(context.getApplicationContext(), token);
                } else {
                    Log.w(tag, StringDecoder._se_v1("") .intern());
                }
            } else {
                Log.w(tag, StringDecoder._se_v1("") .intern() + errorCode);
            }
        } catch (Exception e) {
            Log.w(tag, StringDecoder._se_v1("") .intern(), e);
        }
    }

    @Override
    public void onSetAccountResult(Context context, int code, String s) {
        Log.i(StringDecoder._se_v1("") .intern(), StringDecoder._se_v1("") .intern() + code);
    }

    @Override
    public void onSetAttributeResult(Context context, int code, String s) {
        Log.i(StringDecoder._se_v1("") .intern(), StringDecoder._se_v1("") .intern() + code);
    }

    @Override
    public void onSetTagResult(Context context, int code, String s) {
        Log.i(StringDecoder._se_v1("") .intern(), StringDecoder._se_v1("") .intern() + code + StringDecoder._se_v1("").intern() + s);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        // Both the context and the message are needed to build and dispatch a PushInfo.
        if (context == null || xgPushTextMessage == null) return;
        try {
            PushInfo info = new PushInfo();
            // The message title goes into region and the content into title;
            // WKFirebaseMessagingService uses the same mapping for its notification title and
            // body.
            info.region = xgPushTextMessage.getTitle();
            info.title = xgPushTextMessage.getContent();
            // The account defaults to a prefixed message id, and custom content can replace it.
            info.account = StringDecoder._se_v1("") .intern() + xgPushTextMessage.getMsgId();
            info.version = 1;
            info.mode = StringDecoder._se_v1("").intern();

            // 从 TPNS 自定义内容提取 PushInfo 元数据字段。
            applyCustomContent(xgPushTextMessage.getCustomContent(), info);

            // The guard skips the message id and push channel when PushInfo has no extras map;
            // both values are stored as strings.
            if (info.extras != null) {
                info.extras.put(StringDecoder._se_v1("") .intern(), String.valueOf(xgPushTextMessage.getMsgId()));
                info.extras.put(StringDecoder._se_v1("") .intern(), String.valueOf(xgPushTextMessage.getPushChannel()));
            }

            // A new registrar is built for each message, using the application context.
            XgPushRegistrar registrar = new XgPushRegistrar(context.getApplicationContext());
            registrar.initPush(context.getApplicationContext(), info);
        } catch (Exception e) {
            // Any failure while building or dispatching the push is logged, and the message is
            // dropped.
            Log.w("", StringDecoder._se_v1("") .intern(), e);
        }
    }

    @Override
    public void onUnregisterResult(Context context, int code) {
        // The unregister result is only logged with its code.
        Log.i(StringDecoder._se_v1("") .intern(), StringDecoder._se_v1("") .intern() + code);
    }
}
