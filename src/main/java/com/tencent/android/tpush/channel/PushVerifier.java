/*
 * Reports the device token and the active vendor channel's registration id by sending an encrypted
 * broadcast, and records what was sent so repeats can be skipped. verifyReceiver checks
 * configuration and channel availability, then hands off to a worker thread, where
 * startVerification calls sendVerifyRequest. sendVerifyRequest compares the current token and
 * registration id against the cache entry keyed by accessId, and returns early when they match and
 * are under a day old. Only the response callback fills that entry, through cacheAccessToken,
 * while cacheAccessTime resets it. Both write a string key and a timestamp key built from the same
 * accessId.
 */
package com.tencent.android.tpush.channel;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.jg.EType;
import com.jg.JgClassChecked;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.cachekeys.CacheKeys;
import com.tencent.android.tpush.common.PushClientResponHandler;
import com.tencent.android.tpush.common.ReturnCode;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.encrypt.Rijndael;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.tpns.baseapi.base.util.CacheHelper;
import com.tencent.tpns.baseapi.base.util.CommonWorkingThread;
import com.tencent.tpns.baseapi.base.util.Logger;
import com.tencent.tpns.baseapi.base.util.TTask;

/**
 * 推送验证器，用于上报设备 Token 与厂商通道信息。
 *
 * <p>本类完成以下功能：<br>
 * 1. 发起校验（{@link #verifyReceiver}）：启用了厂商通道且有可用通道时，
 *    在工作线程中发送携带加密参数的广播。<br>
 * 2. 缓存 Token（{@link #cacheAccessToken}）：广播得到响应后，以 accessId 为 key
 *    缓存 Token 与 registrationId 及当前时间，24 小时内相同内容不再重复发送。</p>
 */
@JgClassChecked(
    author = 1,
    fComment = "确认已进行安全校验",
    lastDate = "20160810",
    reviewer = 3,
    vComment = {EType.RECEIVERCHECK, EType.INTENTCHECK}
)
public class PushVerifier {

    /**
     * 启用了厂商通道且存在可用通道时，在工作线程中发起校验。
     *
     * @param context 应用上下文
     */
    public static void verifyReceiver(final Context context) {
        // A null context is logged and ignored, since every later step needs it for configuration
        // and channel lookups.
        if (context == null) {
            TLogger.ee(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        try {
            // Both checks run on the calling thread; the work is queued only when vendor push is
            // enabled and some channel reports itself available.
            if (!XGPushConfig.isUsedOtherPush(context))
                return;
            if (!ChannelManager.getInstance(context).isAnyChannelAvailable()) {
                return;
            }
            // The token lookup, cache access and broadcast run off the caller's thread; any
            // failure while checking or queuing is swallowed, so callers never see an exception.
            CommonWorkingThread.getInstance().execute(new TTask() {
                @Override
                public void TRun() {
                    PushVerifier.startVerification(context);
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * 清空 accessId 对应的缓存内容并记录当前时间戳。
     *
     * @param context   应用上下文
     * @param accessId  接入 ID
     */
    public static void cacheAccessTime(final Context context, final long accessId) {
        // 以 accessId 为 key 写入空内容和当前时间戳
        final String format = StringDecoder._se_v1("").intern() + accessId;
        Logger.d(StringDecoder._se_v1("").intern(), format);

        long accessTime = System.currentTimeMillis();
        // An empty string under the accessId key cannot equal a token plus a non-empty
        // registration id, so the next sendVerifyRequest will not take its 24-hour skip and sends
        // the broadcast again.
        CacheHelper.set(context,
                CacheKeys.prefixedStringKey(accessId + "").set(""),
                CacheKeys.prefixedLongKey(accessId + "").set(accessTime));
    }

    // Stores token and registration id joined by the same separator that sendVerifyRequest
    // compares against, plus the current time; both places must build the text identically or the
    // skip check never matches.
    public static void cacheAccessToken(final Context context, final long accessId, final String xgDeviceToken, final String registrationId) {
        final long accessTime = System.currentTimeMillis();
        CacheHelper.set(context,
                CacheKeys.prefixedStringKey(accessId + "").set(xgDeviceToken + StringDecoder._se_v1("").intern() + registrationId),
                CacheKeys.prefixedLongKey(accessId + "").set(accessTime));
    }

    /**
     * 在工作线程中执行的校验入口。
     */
    static void startVerification(final Context context) {
        sendVerifyRequest(context);
    }

    /**
     * 发送 Token 校验广播。
     *
     * <p>构造包含 accessId、accessKey、token、通道信息等字段的 Intent，
     * 通过 {@link PushClientResponHandler#sendBroadcastWithCallback(Context, Intent, PushClientResponHandler.ResponseCallback)}
     * 发送，并注册响应回调处理成功/超时状态。缓存中已有相同内容且不足 24 小时时不发送。</p>
     *
     * @param context 应用上下文
     */
    private static void sendVerifyRequest(final Context context) {
        final String xgDeviceToken = XGPushConfig.getToken(context);
        String TAG = StringDecoder._se_v1("").intern();
        // Without a token there is nothing to report, so nothing is sent or cached.
        if (xgDeviceToken == null) {
            TLogger.i(TAG, "");
            return;
        }
        // The active channel is chosen first, so the name, registration id and channel info read
        // next all describe that same channel.
        ChannelManager.getInstance(context).selectActiveChannel();
        String channelName = ChannelManager.getInstance(context).getChannelName();
        String registrationId = ChannelManager.getInstance(context).getRegistrationId();
        String channelInfo = ChannelManager.getInstance(context).getChannelInfo();
        TLogger.ii(TAG, StringDecoder._se_v1("").intern() + registrationId + StringDecoder._se_v1("").intern() + channelName + StringDecoder._se_v1("").intern() + channelInfo);
        // Channel name and registration id are required; channel info may be empty and is still
        // sent.
        if (StringUtils.isEmpty(channelName) || StringUtils.isEmpty(registrationId)) {
            TLogger.ww(TAG, "");
            return;
        }
        try {
            // 读取 AccessId/AccessKey
            final long accessId = XGPushConfig.getAccessId(context);
            final String accessKey = XGPushConfig.getAccessKey(context);
            // 从缓存中取出上次发送的 token 进行比对

            String accessStringToken = CacheHelper.get(context, CacheKeys.prefixedStringKey(accessId + ""));
            // An empty cache entry means nothing was recorded yet, so the broadcast goes out
            // without a time check.
            if (!StringUtils.isEmpty(accessStringToken)) {
                long accessTime = CacheHelper.get(context, CacheKeys.prefixedLongKey(accessId + "")).longValue();

                // 内容与缓存一致且距上次不足 24 小时，则无需重新发送
                if (accessStringToken.equals(xgDeviceToken + StringDecoder._se_v1("").intern() + registrationId)
                        && Math.abs(System.currentTimeMillis() - accessTime) < 24 * 60 * 60 * 1000) {
                    // Example: an entry written at 1,000 ms and checked at 86,400,999 ms gives
                    // 86,399,999, below 86,400,000 (24 hours), so the method returns here;
                    // Math.abs also lets a clock moved backward count as recent.
                    TLogger.ii(TAG, StringDecoder._se_v1("").intern() + accessId + StringDecoder._se_v1("").intern() + xgDeviceToken + StringDecoder._se_v1("").intern() + channelName + StringDecoder._se_v1("").intern() + registrationId);
                    return;
                } else {
                    // A changed token, a changed registration id or an entry a day or older falls
                    // through to a resend.
                    TLogger.ii(TAG, StringDecoder._se_v1("").intern());
                }
            }

            // 响应回调：成功时缓存 token，超时时记录日志
            PushClientResponHandler.ResponseCallback callback = new PushClientResponHandler.ResponseCallback() {
                @Override
                public void onResponse(Context xgContext, Intent intent) {
                    // The cache write uses the application context, and accessId, token and
                    // registration id are the values captured before sending, not re-read.
                    Context applicationContext = xgContext.getApplicationContext();
                    String xgStamp = StringDecoder._se_v1("").intern() + xgContext.getPackageName();
                    TLogger.ii(StringDecoder._se_v1("").intern(), xgStamp);
                    PushVerifier.cacheAccessToken(applicationContext, accessId, xgDeviceToken, registrationId);
                }

                @Override
                public void onTimeout(Context xgContext, Intent intent) {
                    // A timeout only logs; nothing is cached, so the next verification sends
                    // again.
                    String message = StringDecoder._se_v1("")
                            .intern() + ReturnCode.CODE_BROADCAST_TIMEOUT_WAITING_FOR_RESPONSE.getStr();
                    TLogger.ii(StringDecoder._se_v1("").intern(), message);
                }
            };
            // 组装广播 Intent
            String action = context.getPackageName() + StringDecoder._se_v1("").intern();
            // The action is prefixed with this app's package name.
            Intent intent = new Intent(action);
            // 组装设备信息并加密
            String stamp = "" + accessId;

            // Each field is encrypted separately with Rijndael.encrypt; accessId and accessKey are
            // turned into strings first, and a null accessKey becomes the text "null".
            intent.putExtra(StringDecoder._se_v1("").intern(), Rijndael.encrypt(stamp));
            intent.putExtra(StringDecoder._se_v1("").intern(), Rijndael.encrypt("" + accessKey));
            intent.putExtra(StringDecoder._se_v1("").intern(), Rijndael.encrypt(xgDeviceToken));
            intent.putExtra(StringDecoder._se_v1("").intern(), Rijndael.encrypt(channelName));
            intent.putExtra(StringDecoder._se_v1("").intern(), Rijndael.encrypt(registrationId));
            intent.putExtra(StringDecoder._se_v1("").intern(), Rijndael.encrypt(channelInfo));
            // The handler delivers the reply to onResponse or onTimeout, and only onResponse
            // caches.
            PushClientResponHandler.getInstance().sendBroadcastWithCallback(context, intent, callback);
        } catch (Throwable e) {
            // Any failure from the cache, encryption or sending is logged and ends this attempt
            // without caching.
            TLogger.e(TAG, StringDecoder._se_v1("").intern(), e);
        }
    }
}
