/*
 * Turns an incoming PushInfo into either the removal of a shown notification or a new one.
 * showNotification takes the revoke path when isModeDefault holds: it dismisses by token and
 * forgets the account id in RecentMessageFilter. Otherwise it rejects repeated account ids, asks
 * shouldNotify, and hands the title and content to NotificationHelper.showMessage. shouldNotify
 * must run before the content is chosen, because it rewrites pushInfo.version, which then decides
 * whether the pushed title text is shown.
 */
package notify;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import endpoint.EventBus;

import com.chat.base.config.UserConfig;
import com.chat.base.entity.UserInfoEntity;
import com.chat.base.entity.UserInfoSetting;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;

import app.push.PushInfo;

/**
 * 推送分发：撤销通知，或经去重、免打扰过滤后展示通知。
 */
public abstract class NotificationDispatcher {

    /**
     * 展示通知。内部做去重、免打扰过滤，再下发展示。
     */
    public static void showNotification(Context context, PushInfo pushInfo) {
        String tag = StringDecoder.xorDecode("").intern();
        if (context == null || pushInfo == null) return;
        try {
            // The helpers receive the application context rather than whatever context the caller
            // passed.
            context = context.getApplicationContext();
            if (pushInfo.isModeDefault()) {
                // 撤销该频道的通知
                if (pushInfo.hasToken()) {
                    NotificationHelper.dismissNotification(context, pushInfo.token);
                    // Forgetting the account id lets the same id pass isDuplicate again if it is
                    // pushed later.
                    RecentMessageFilter.removeEntry(pushInfo.account);
                }
                return;
            }
            // 展示通知
            if (pushInfo.hasAccount() && RecentMessageFilter.isDuplicate(pushInfo.account)) {
                Log.e(tag, StringDecoder.xorDecode("").intern() + pushInfo.account);
                return;
            }
            if (!shouldNotify(pushInfo)) return;
            String title = pushInfo.region;
            if (TextUtils.isEmpty(title)) {
                title = NotificationHelper.getAppLabel(context);
            }
            // The pushed title text is used only when enabled is false, version is not 0 after
            // shouldNotify's rewrite, and title is non-empty; otherwise a fixed decoded string
            // replaces it.
            String content = pushInfo.enabled || pushInfo.version == 0 || TextUtils.isEmpty(pushInfo.title) ? StringDecoder.xorDecode("").intern() : pushInfo.title;
            NotificationHelper.showMessage(context, title, content, pushInfo.account, pushInfo.token, pushInfo.type);
        } catch (Exception e) {
            // Any failure ends the dispatch with a warning instead of propagating to the caller.
            Log.w(tag, StringDecoder.xorDecode("").intern(), e);
        }
    }

    /**
     * 读取 EventBus 中的布尔标志，非布尔值或出错时为 false。
     */
    private static boolean isConfigFlagSet() {
        try {
            Object val = EventBus.getInstance().invoke(StringDecoder.xorDecode("").intern(), null);
            // Only a Boolean true counts; null, another type or an exception gives false.
            return val instanceof Boolean && ((Boolean) val);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 通知过滤：全局开关、自身发送、当前频道或频道免打扰会抑制通知。
     */
    public static boolean shouldNotify(PushInfo pushInfo) {
        String tag = StringDecoder.xorDecode("").intern();
        if (pushInfo == null) return false;
        try {
            // 全局开关检查
            UserInfoEntity userInfo = UserConfig.getInstance().getUserInfo();
            if (userInfo != null) {
                UserInfoSetting settings = userInfo.setting;
                if (settings != null) {
                    if (settings.new_msg_notice == 0) return false;
                    // A pushed version of 0 or 1 is kept. Any other value, for example 2, is
                    // replaced by the user's msg_show_detail setting, which showNotification then
                    // reads when choosing the content.
                    pushInfo.version = (pushInfo.version == 0 || pushInfo.version == 1)
                            ? pushInfo.version
                            : settings.msg_show_detail;
                }
            }
            // 自身消息过滤
            String uid = UserConfig.getInstance().getUid();
            // The filters below run only when the uid or the subtitle is empty, or when they
            // differ. A subtitle equal to the current uid skips them and returns false at the end.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(pushInfo.subtitle) || !uid.equals(pushInfo.subtitle)) {
                // 标志开启时，与 EventBus 中记录的频道相同则不通知
                if (pushInfo.hasToken() && isConfigFlagSet()) {
                    Object val = EventBus.getInstance().invoke(StringDecoder.xorDecode("").intern(), null);
                    // Suppresses the notification when the EventBus returns a String equal to this
                    // token.
                    if (val instanceof String && pushInfo.token.equals(val)) return false;
                }
                // 频道级免打扰检查
                if (pushInfo.hasToken()) {
                    try {
                        WKChannel channel = WKIM.getInstance().getChannelManager()
                                .getChannel(pushInfo.token, pushInfo.type);
                        if (channel != null && channel.mute == 1) return false;
                    } catch (Exception ignored) {
                        // A failed channel lookup is only logged, and the message is still shown.
                        Log.w(tag, StringDecoder.xorDecode("").intern(), ignored);
                    }
                }
                return true;
            }
            return false;
        } catch (Exception ignored) {
            Log.w(tag, StringDecoder.xorDecode("").intern(), ignored);
        }
        // An error anywhere in the checks fails open, so the method returns true.
        return true;
    }
}
