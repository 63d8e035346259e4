/*
 * Handles Firebase Cloud Messaging messages and token updates. For an incoming message, the title
 * and body come from the notification payload or, if that is absent, from data keys. Other
 * PushInfo fields are parsed from the data map, the whole map is copied into extras, and the
 * result goes to NotificationDispatcher. A new or missing token ends with
 * PushManager.registerToken for the current user id; a missing token is first fetched from
 * FirebaseMessaging.
 */
package com.chat.push.push;

import pushapi.PushManager;

import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import com.chat.base.config.UserConfig;

import app.push.PushInfo;

import notify.NotificationDispatcher;
import notify.NotificationHelper;

public class WKFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * 取第一个能成功解析为 byte 的候选值；全部失败时返回 0。
     */
    private static byte parseFirstByte(String... values) {
        // The first candidate that parses wins: ("abc", "7") gives 7, and "300" becomes 44 after
        // the byte cast. Unparsable or empty values are skipped silently.
        for (String v : values) {
            if (!TextUtils.isEmpty(v)) {
                try {
                    return (byte) Integer.parseInt(v.trim());
                } catch (Exception ignored) {
                }
            }
        }
        // Zero is the type used when no candidate parses.
        return 0;
    }

    /**
     * The value is trimmed first, so " 5 " gives 5, while "x" or an empty value gives def.
     */
    private static int parseIntOrDefault(String v, int def) {
        if (!TextUtils.isEmpty(v)) {
            try {
                return Integer.parseInt(v.trim());
            } catch (Exception ignored) {
            }
        }
        return def;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e(StringDecoder._se_v1("") .intern(), remoteMessage.getFrom());

        PushInfo pushInfo = new PushInfo();

        String notificationTitle = null;
        String notificationBody = null;
        // A message may have no notification payload; the title and body then stay null until the
        // data fallbacks below.
        if (remoteMessage.getNotification() != null) {
            notificationTitle = remoteMessage.getNotification().getTitle();
            notificationBody = remoteMessage.getNotification().getBody();
        }

        // 从 data payload 提取 PushInfo 字段
        Map<String, String> data = remoteMessage.getData();
        // With an empty data map, pushInfo keeps its default fields and only region and title are
        // filled from the notification.
        if (!data.isEmpty()) {
            String subtitleKey = StringDecoder._se_v1("").intern();
            String descriptionKey = StringDecoder._se_v1("").intern();
            // 标题/正文兜底：notification payload 缺失时取 data 中的值
            if (TextUtils.isEmpty(notificationTitle)) {
                // The title fallback checks three keys in order; two of them are also used for
                // description and subtitle.
                notificationTitle = NotificationHelper.firstNonEmpty(data.get(StringDecoder._se_v1("") .intern()), data.get(descriptionKey),
                        data.get(subtitleKey));
            }
            if (TextUtils.isEmpty(notificationBody)) {
                notificationBody = NotificationHelper.firstNonEmpty(data.get(StringDecoder._se_v1("") .intern()), data.get(StringDecoder._se_v1("").intern()),
                        data.get(StringDecoder._se_v1("").intern()), data.get(StringDecoder._se_v1("") .intern()));
            }

            pushInfo.account = NotificationHelper.firstNonEmpty(
                    data.get(StringDecoder._se_v1("").intern()), data.get(StringDecoder._se_v1("") .intern()));
            pushInfo.token = NotificationHelper.firstNonEmpty(
                    data.get(StringDecoder._se_v1("").intern()), data.get(StringDecoder._se_v1("").intern()));
            pushInfo.type = parseFirstByte(
                    data.get(StringDecoder._se_v1("").intern()), data.get(StringDecoder._se_v1("").intern()));
            pushInfo.subtitle = NotificationHelper.firstNonEmpty(
                    data.get(StringDecoder._se_v1("").intern()), data.get(StringDecoder._se_v1("").intern()),
                    data.get(subtitleKey));
            // Description uses a single key with no fallback, so it may be null.
            pushInfo.description = data.get(descriptionKey);
            // The version defaults to 1 when the key is missing or not numeric, as the TPNS path
            // does.
            pushInfo.version = parseIntOrDefault(data.get(StringDecoder._se_v1("").intern()), 1);

            String enabledValue = StringDecoder._se_v1("").intern();
            String enabledKey = StringDecoder._se_v1("").intern();
            String mode = data.get(enabledKey);
            // Enabled is true for an exact match of one constant or a case-insensitive match of
            // another; a missing key gives false.
            pushInfo.enabled = enabledValue.equals(mode)
                    || StringDecoder._se_v1("").intern().equalsIgnoreCase(mode);
            String model = data.get(StringDecoder._se_v1("").intern());
            String modeValue = StringDecoder._se_v1("").intern();
            // The mode is modeValue only on an exact match; any other value, including null, gives
            // a different fixed constant.
            pushInfo.mode = !modeValue.equals(model) ? StringDecoder._se_v1("") .intern() : modeValue;

            // 全量保留到 extras
            pushInfo.extras.putAll(data);
        }

        // 通知栏显示字段：region -> 标题，title -> 正文
        pushInfo.region = notificationTitle;
        // These are assigned after the data block so that the resolved fallbacks apply whether or
        // not data was present.
        pushInfo.title = notificationBody;

        NotificationDispatcher.showNotification(getApplicationContext(), pushInfo);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e(StringDecoder._se_v1("") .intern(), token);
        // An empty token triggers an asynchronous fetch of the current token, and registration
        // happens in the listener.
        if (TextUtils.isEmpty(token)) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                // A failed task or an empty result is logged with the task's exception and is not
                // registered.
                if (!task.isSuccessful() || TextUtils.isEmpty(task.getResult())) {
                    Log.w(StringDecoder._se_v1("") .intern(), StringDecoder._se_v1("") .intern(), task.getException());
                    return;
                }
                // The token is registered under the current user id from UserConfig together with
                // a fixed channel constant.
                PushManager.getInstance().registerToken(task.getResult(), UserConfig.getInstance().getUid() ,StringDecoder._se_v1("").intern());
            });
        } else {
            // A non-empty token from the callback is registered right away, with the same user id
            // and constant.
            PushManager.getInstance().registerToken(token, UserConfig.getInstance().getUid() , StringDecoder._se_v1("").intern());
        }
    }
}
