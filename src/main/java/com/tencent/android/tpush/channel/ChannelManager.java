/*
 * Picks and drives the push channel an app uses: a FCM channel, a device-specific default channel,
 * or whichever of the two is active. A singleton builds both channels once from device and config
 * checks. Most instance calls first re-check the config, which can add, replace or drop a channel
 * and clear its cached availability. The active channel is then chosen again whenever it no longer
 * matches either current channel. Static setters and the static forwardToChannel route share
 * process-wide state with the singleton through the static channel fields.
 */
package com.tencent.android.tpush.channel;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.XGMiPushSubscribeCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.common.PushEnvironment;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.channel.impl.FcmTokenProvider;
import com.tencent.android.tpush.channel.impl.HonorPushRegister;
import com.tencent.android.tpush.channel.impl.OtherPushRegistrar;
import com.tencent.android.tpush.channel.impl.OtherPushRegister;
import com.tencent.android.tpush.channel.impl.OtherPushTokenRegistrar;
import com.tencent.android.tpush.channel.impl.PushRegistrar;
import com.tencent.android.tpush.channel.impl.ProviderTokenStore;
import com.tencent.android.tpush.channel.impl.YybTokenStore;
import com.tencent.android.tpush.channel.impl.ThirdPartyPushRegister;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.util.SharePrefsUtil;
import com.tencent.tpns.baseapi.base.util.ChannelUtils;
import com.tencent.android.tpush.env.EnvironmentChecker;

import java.util.ArrayList;

public class ChannelManager {

    /**
     * Process-wide values shared by every caller and assigned by the static setters below without
     * checks; the strings start empty and pushEnabled starts false.
     */
    public static String token="";
    public static String account="";
    public static String alias="";
    public static String topic="";
    public static String tag="";
    public static String ticket="";
    public static Boolean pushEnabled=false;
    public static String extra="";
    private static volatile ChannelManager instance = null;
    /**
     * Active Push Channel
     */
    private static volatile PushChannel activeChannel;
    /**
     * 其他推送通道
     */
    private static volatile PushChannel defaultChannel;
    /**
     * FCM推送通道
     */
    private static volatile PushChannel fcmChannel;
    /**
     * channel available
     */
    private Boolean fcmAvailable;
    /**
     * Cached availability of the default channel, like fcmAvailable: null means not yet computed,
     * so the next isDefaultChannelAvailable call asks the channel and stores the result; clearing
     * it forces a fresh check.
     */
    private Boolean defaultAvailable;
    private Context context;

    private int channelState = -1;

    /**
     * Both channels must be assigned before the availability checks, because those checks read the
     * static fields. isDefaultChannelAvailable may also replace defaultChannel through
     * refreshDefaultChannel and fills the availability cache as it runs. If neither channel is
     * available, activeChannel falls back to defaultChannel, which may itself be null.
     */
    private ChannelManager(Context context) {
        this.context = context;
        if (PushEnvironment.getInstance(context).isFcmSupported() && XGPushConfig.isUsedFcmPush(this.context)) {
            fcmChannel = new FcmTokenProvider();
        }
        defaultChannel = createChannel(this.context);
        // 优先使用可用的厂商通道，其次使用可用的FCM通道，否则使用厂商通道
        if (isDefaultChannelAvailable()) {
            activeChannel = defaultChannel;
        } else if (isFcmChannelAvailable()) {
            activeChannel = fcmChannel;
        } else {
            activeChannel = defaultChannel;
        }

    }

    /**
     * Double-checked locking on the volatile instance, so only one ChannelManager is built. The
     * Context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static ChannelManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null)
                    instance = new ChannelManager(context);
            }
        }
        return instance;
    }

    public static void setToken(Context context,String token) {
        ChannelManager.token = token;
    }

    /**
     * Reads the value stored under a decoded key and writes the token only when it differs, which
     * avoids a needless preferences write. A failed read leaves value empty, so any non-empty
     * token is then written. A null token throws at equals, and the outer catch logs it as a
     * warning.
     */
    public static void saveSetting(Context context, String tag, String token) {
        String flag = StringDecoder._se_v1("").intern();
        try {
            String value = "";
            try {
                value = SharePrefsUtil.getString(context, flag, "");
            } catch (Throwable e) {
                TLogger.dd(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            }
            if (!token.equals(value)) {
                SharePrefsUtil.setString(context, flag, token);
            }
        } catch (Throwable e) {
            TLogger.w(tag, StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }
    /**
     * Hands a token to a channel only when that channel exists, is available, and its name occurs
     * inside ChID. For example, a channel named "n1" accepts ChID "n1_v2". Type 100 is ignored,
     * and 101 targets the FCM channel while every other type targets the default channel. Before
     * getInstance has run, both static channels are null, so nothing happens.
     */
    public static void forwardToChannel(Context applicationContext, String token, String ChID, int type) {
        try {
            if (type != 100) {
                if (TextUtils.isEmpty(ChID))
                    return;
                if (type == 101) { // 101: FCM通道
                    PushChannel channel = fcmChannel;
                    if (null != channel && channel.isAvailable(applicationContext)) {
                        String id = channel.getChannelName();
                        if (!TextUtils.isEmpty(id) && ChID.contains(id)) {
                            channel.setToken(token);
                        }
                    }
                } else {
                    PushChannel channel = defaultChannel;
                    if (null != channel && channel.isAvailable(applicationContext)) {
                        String id = channel.getChannelName();
                        if (!TextUtils.isEmpty(id) && ChID.contains(id)) {
                            channel.setToken(token);
                        }
                    }
                }
            }
        } catch (Throwable tr) {
            TLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + tr);
        }
    }

    public static void setPushEnabled(Context context, boolean bSwitch) {
        ChannelManager.pushEnabled = bSwitch;
    }

    public static void setAccount(Context context, String account) {
        ChannelManager.account = account;
    }

    public static void setAlias(Context context, String alias) {
        ChannelManager.alias = alias;
    }

    public static void setTopic(Context context, String topic) {
        ChannelManager.topic = topic;
    }

    public static void setTag(Context context, String tag) {
        ChannelManager.tag = tag;
    }

    public static void setTicket(Context context, String ticket) {
        ChannelManager.ticket = ticket;
    }
    /**
     * Get current manufacturer trimmed to lowercase;<br>
     * return MANUFACTURER unchanged if it is empty.
     */
    public static String getManufacturer() {
        // Build.MANUFACTURER is returned as-is when null or empty; otherwise trimming before
        // lowercasing means " ABC " becomes "abc".
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            manufacturer = manufacturer.trim().toLowerCase();
        }
        return manufacturer;
    }
    /**
     * The first matching branch wins, so the overseas-version check overrides every brand check,
     * and the YybTokenStore branch is reached only when no brand or manufacturer branch matched.
     * Returns null when nothing matches or when any check throws. Callers must therefore handle a
     * null default channel.
     */
    private PushChannel createChannel(Context context) {
        try {
            String manufacturer = getManufacturer();
            boolean isOverseaVersion = EnvironmentChecker.isOverseaVersion(this.context);

            if (isOverseaVersion) {
                TLogger.ii(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return new ProviderTokenStore(this.context);
            } else if (ChannelUtils.isBrandXiaoMi() || ChannelUtils.isBrandBlackShark()) {
                TLogger.ii(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return new ThirdPartyPushRegister();
            } else if (ChannelUtils.isBrandHuaWei() || ChannelUtils.isBrandHonor() || ChannelUtils.isEmuiOrOhosVersion()) {
                // HonorPushRegister is kept if it reports itself available or ChannelUtils flags a
                // newer device. Otherwise the same OtherPushRegister used by the rest of this
                // branch is returned.
                if (ChannelUtils.isBrandHonor()) {
                    TLogger.ii(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    PushChannel pushChannel = new HonorPushRegister();
                    if (pushChannel.isAvailable(context) || ChannelUtils.isHonorNewDevice()) {
                        return pushChannel;
                    } else {
                        TLogger.ii(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        return new OtherPushRegister();
                    }
                }
                TLogger.ii(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return new OtherPushRegister();
            } else if (ChannelUtils.isBrandMeiZu()) {
                TLogger.ii(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return new PushRegistrar();
            } else if (StringDecoder._se_v1("").intern().equals(manufacturer) || StringDecoder._se_v1("").intern().equals(manufacturer) || StringDecoder._se_v1("").intern().equals(manufacturer)) {
                TLogger.ii(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return new OtherPushRegistrar();
            } else if (StringDecoder._se_v1("").intern().equals(manufacturer)) {
                TLogger.ii(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return new OtherPushTokenRegistrar();
            } else if (XGPushConfig.isEnableYYBPush(context) && ChannelUtils.isYYBROM()) {
                TLogger.ii(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return new YybTokenStore();
            } else {
                TLogger.ii(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern() + manufacturer);
                return null;
            }
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 根据应用宝推送开关刷新默认通道
     */
    private PushChannel refreshDefaultChannel() {
        // Only changes anything on a YybTokenStore ROM. There, enabling the config swaps in a
        // YybTokenStore, and disabling it while one is active sets the channel to null rather than
        // rebuilding it through createChannel. The instanceof test is repeated under the lock so
        // concurrent callers do not both swap. Clearing defaultAvailable makes the next
        // availability check query the new channel.
        if (null == context) {
            return defaultChannel;
        }
        try {
            if (ChannelUtils.isYYBROM()) {
                boolean isEnableYYBRom = XGPushConfig.isEnableYYBPush(context);
                boolean isSameChannel = defaultChannel instanceof YybTokenStore;
                if (isEnableYYBRom && !isSameChannel) {
                    synchronized (ChannelManager.class) {
                        if (!(defaultChannel instanceof YybTokenStore)) {
                            defaultChannel = new YybTokenStore();
                            defaultAvailable = null;
                        }
                    }
                } else if (!isEnableYYBRom && isSameChannel){
                    synchronized (ChannelManager.class) {
                        if ((defaultChannel instanceof YybTokenStore)) {
                            defaultChannel = null;
                            defaultAvailable = null;
                        }
                    }
                }
            }
        } catch (Throwable cause) {
        }
        return defaultChannel;
    }

    /**
     * 刷新FCM
     *
     * @return 返回fcmChannel，如果不使用，返回null。
     */
    private PushChannel refreshFcmChannel() {
        // Turning FCM off in config drops the channel and its cached availability. Turning it back
        // on lazily builds a new FcmTokenProvider with double-checked locking. This lets config
        // changes after construction take effect without restarting.
        if (null == context)
            return null;
        if (!XGPushConfig.isUsedFcmPush(context)) {
            if (null != fcmChannel) {
                synchronized (ChannelManager.class) {
                    fcmChannel = null; // 设置到null
                    fcmAvailable = null;
                }
            }
            return null;
        }
        if (null == fcmChannel) {
            synchronized (ChannelManager.class) {
                if (null == fcmChannel) {
                    fcmChannel = new FcmTokenProvider();
                    fcmAvailable = null;
                }
            }
        }
        return fcmChannel;
    }

    /**
     * 刷新获取ActiveChannel
     * 如果为null或不再是当前的FCM或默认通道，则重新选择
     */
    private void checkActiveChannel() {
        // Refreshing both channels first matters because either refresh may replace or null a
        // channel. The identity comparison then detects an activeChannel that points at a
        // discarded object and triggers a fresh selection.
        final PushChannel fcmChannel = this.refreshFcmChannel();
        final PushChannel defaultChannel = this.refreshDefaultChannel();
        if (null == activeChannel || !(activeChannel == fcmChannel || activeChannel == defaultChannel)) {
            selectActiveChannel();
        }
    }

    /**
     * 默认通道为ThirdPartyPushRegister时订阅，否则回调失败
     */
    public void subscribe(Context context, ArrayList<String> list, XGMiPushSubscribeCallback callback) {
        // When the default channel is not a ThirdPartyPushRegister, including when it is null, the
        // callback receives -1 with a null payload instead of being skipped.
        PushChannel defaultChannel = this.refreshDefaultChannel();
        if (defaultChannel instanceof ThirdPartyPushRegister) {
            ((ThirdPartyPushRegister) defaultChannel).subscribeTags(context, list, callback);
        } else {

            TLogger.ii(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + (defaultChannel != null ? defaultChannel.getChannelName() : StringDecoder._se_v1("").intern()));
            if (null != callback) {
                callback.onResult(-1, null);
            }
        }
    }

    /**
     * 当前活跃通道是否可用
     */
    public boolean isChannelAvailable() {
        // Unlike getRegistrationId, this does not refresh channels first, so it reports on
        // whatever activeChannel currently holds.
        if (null == activeChannel || null == context)
            return false;
        return activeChannel.isAvailable(context);
    }

    public boolean isBadgeSupported() {
        boolean badge = false;
        // Type code 8 is the only value treated as supporting badges; the answer is false without
        // an active channel or a context.
        if (null != activeChannel && null != context)
            badge = activeChannel.getChannelType(context) == 8;
        if (badge) {
            TLogger.ii(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }
        return badge;
    }

    /**
     * startDefaultChannel
     */
    public void startDefaultChannel() {
        PushChannel defaultChannel = this.refreshDefaultChannel();
        // isAvailable is called directly here, bypassing the defaultAvailable cache, so
        // registration always reflects the channel's current state.
        if (null != defaultChannel && null != context && defaultChannel.isAvailable(context)) {
            defaultChannel.register(context);
        }
    }

    /**
     * startFcmChannel
     */
    public void startFcmChannel() {
        PushChannel fcmChannel = this.refreshFcmChannel();
        if (null != fcmChannel && null != context && fcmChannel.isAvailable(context)) {
            fcmChannel.register(context);
        }
    }

    /**
     * unregister channel
     */
    public void stopActiveChannel() {
        if (null != activeChannel && null != context && activeChannel.isAvailable(context)) {
            activeChannel.unregister(context);
        }
    }

    /**
     * getRegistrationID
     */
    public String getRegistrationId() {
        // Re-validating first means a channel swapped out by a config change is never asked for a
        // token.
        this.checkActiveChannel();
        if (null != activeChannel && null != context && activeChannel.isAvailable(context)) {
            return activeChannel.getToken(context);
        }
        return null;
    }

    public String getChannelInfo() {
        // No refresh happens here, so after a config change this can still read from a channel
        // that checkActiveChannel would replace.
        if (null != activeChannel && null != context && activeChannel.isAvailable(context)) {
            return activeChannel.getExtra(context);
        }
        return null;
    }

    /**
     * getDefaultRegistrationId
     */
    public String getDefaultRegistrationId() {
        PushChannel defaultChannel = this.refreshDefaultChannel();
        if (null != defaultChannel && null != context && defaultChannel.isAvailable(context)) {
            return defaultChannel.getToken(context);
        }
        return null;
    }

    /**
     * getFcmRegistrationId
     */
    public String getFcmRegistrationId() {
        PushChannel fcmChannel = this.refreshFcmChannel();
        if (null != fcmChannel && null != context && fcmChannel.isAvailable(context)) {
            return fcmChannel.getToken(context);
        }
        return null;
    }


    public String getChannelName() {
        this.checkActiveChannel();
        if (null != activeChannel)
            return activeChannel.getChannelName();
        return null;
    }

    /**
     * isPushAvailable
     */
    public boolean isPushAvailable() {
        this.checkActiveChannel();
        if (null != activeChannel && null != context)
            return activeChannel.isAvailable(context);
        return false;
    }

    /**
     * isAnyChannelAvailable
     */
    public boolean isAnyChannelAvailable() {
        // Short-circuits, so when the default channel is available the FCM channel is neither
        // refreshed nor checked.
        return isDefaultChannelAvailable() || isFcmChannelAvailable();
    }

    public boolean isDefaultChannelAvailable() {
        try {
            PushChannel defaultChannel = this.refreshDefaultChannel();
            if (null != defaultChannel && null != context) {
                // The result is computed at most once per cache reset. It is cleared by
                // refreshDefaultChannel on a swap or by resetChannelCache. Any exception from the
                // channel yields false without caching.
                return (defaultAvailable == null) ? (defaultAvailable = defaultChannel.isAvailable(context)) : defaultAvailable;
            }
        } catch (Throwable ignored) {

        }
        return false;
    }

    public boolean isFcmChannelAvailable() {
        try {
            PushChannel fcmChannel = this.refreshFcmChannel();
            if (null != fcmChannel && null != context) {
                // Same lazy caching as the default channel, cleared when refreshFcmChannel drops
                // or recreates the FCM channel.
                return (fcmAvailable == null) ? (fcmAvailable = fcmChannel.isAvailable(context)) : fcmAvailable;
            }
        } catch (Throwable ignored) {

        }
        return false;
    }

    /**
     * 重置上次Channel可用性缓存
     */
    public void resetChannelCache() {
        // Clearing both caches makes the next is*ChannelAvailable calls query the channels again,
        // for example after a registration state changes.
        defaultAvailable = null;
        fcmAvailable = null;
    }

    /**
     * 根据FCM和默认通道的token选择活跃通道：
     * 1.两者都有token，按isUseFcmFirst选择。
     * 2.只有一个有token，使用该通道。
     * 3.都没有token，按isUseFcmFirst的优先顺序选用非null的通道。
     */
    public void selectActiveChannel() {
        // Both token getters refresh their channel first, so the static fields read right after
        // them are current. For example, an FCM token "a" with an empty default token picks FCM
        // regardless of isUseFcmFirst. With both tokens empty, FCM-first off, a null default
        // channel and a non-null FCM channel, FCM is also picked. With both channels null,
        // activeChannel becomes null. Any exception leaves activeChannel unchanged.
        try {
            String fcmToken = getFcmRegistrationId();
            String otherToken = getDefaultRegistrationId();
            boolean isEmptyFcmToken = StringUtils.isEmpty(fcmToken);
            boolean isEmptyOtherToken = StringUtils.isEmpty(otherToken);

            PushChannel fcmChannel = ChannelManager.fcmChannel;
            PushChannel defaultChannel = ChannelManager.defaultChannel;
            if (!isEmptyFcmToken && !isEmptyOtherToken) {
                if (XGPushConfig.isUseFcmFirst(context)) {
                    activeChannel = fcmChannel;
                } else
                    activeChannel = defaultChannel;

            } else if (!isEmptyFcmToken) {
                activeChannel = fcmChannel;
            } else if (!isEmptyOtherToken) {
                activeChannel = defaultChannel;
            } else {
                TLogger.i(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                // 都是null的话，只能兼容一下，按优先级顺序有啥用啥
                if (XGPushConfig.isUseFcmFirst(this.context)) {
                    if (null != fcmChannel) {
                        activeChannel = fcmChannel;
                    } else if (null != defaultChannel) {
                        activeChannel = defaultChannel;
                    } else {
                        // 这里fcmChannel一定等于null
                        activeChannel = fcmChannel;
                    }
                } else {
                    if (null != defaultChannel) {
                        activeChannel = defaultChannel;
                    } else if (null != fcmChannel) {
                        activeChannel = fcmChannel;
                    } else {
                        // 这里defaultChannel一定等于null
                        activeChannel = defaultChannel;
                    }
                }
            }
        } catch (Throwable ignored) {

        }
    }

}
