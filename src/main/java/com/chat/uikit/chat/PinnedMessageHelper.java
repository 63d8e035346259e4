/*
 * Shows a banner for the most recent pinned message of a chat channel and handles pin and unpin
 * requests from it and from other screens. registerPinListeners adds two EventBus handlers: one
 * builds the banner for a ChatActivity and keeps it and the activity in static fields, the other
 * confirms and sends pin or unpin requests. pinMessage records the channel and fetches its pinned
 * list; the result goes through refreshPinned and showLatestPinned, which picks one entry, finds
 * its message, builds a preview and binds the banner. Every path back to the server ends in
 * pinMessage again, so the banner is always redrawn from fresh data. Only one banner and one
 * activity are tracked at a time; nothing is bound until the creation handler has run.
 */
package com.chat.uikit.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.config.UserConfig;
import com.chat.base.endpoint.entity.PinMessageEvent;
import com.chat.base.ui.components.AvatarView;
import app.bootstrap.AppBootstrap;
import com.chat.uikit.message.MessageManager2;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannelMember;

import app.net.SimpleCallback;

import app.ids.DrawableRes;
import app.ids.StringRes;

import app.util3.DensityUtils;
import app.util3.ToastHelper;
import app.util3.DialogManager;

import theme.Defaults;

import java.lang.ref.WeakReference;

import endpoint.EndpointHandler;
import endpoint.EventBus;

/**
 * 置顶消息 UI 辅助类
 * <p>管理：
 * <ul>
 *   <li>PinnedMessageView 置顶消息横幅（支持点击跳转）</li>
 *   <li>置顶/取消置顶协调逻辑</li>
 *   <li>事件监听注册</li>
 * </ul>
 */
public abstract class PinnedMessageHelper {
    /**
     * The single banner, replaced each time the creation handler runs; null before that, and every
     * reader skips its work when it is null.
     */
    private static PinnedMessageView pinnedView;
    /**
     * Weak so this static field does not keep a closed ChatActivity alive; every reader checks
     * both get() for null and isFinishing() before using it.
     */
    private static WeakReference pinnedActivityRef;
    /**
     * Channel of the last pinMessage call with a non-empty id; unpinCurrent sends its request for
     * this channel.
     */
    private static String channelId = "";
    private static byte channelType;

    static WeakReference getPinnedActivityRef() {
        return pinnedActivityRef;
    }

    /**
     * Called from pinMessage's callback with the channel that was requested, which may differ from
     * the static channel if a newer request started meanwhile.
     */
    static void refreshPinned(String channelId, byte channelType, JSONObject result) {
        showLatestPinned(channelId, channelType, result);
    }

    // ========== PinnedMessageView 置顶消息横幅 ==========

    /**
     * 置顶消息横幅，点击跳转到原消息
     */
    public static class PinnedMessageView extends LinearLayout {
        /**
         * An empty id means the banner holds no pinned message; it hides the unpin button and
         * blocks unpinCurrent.
         */
        private String messageId = "";
        private long messageSeq;
        private String uid = "";
        private final AvatarView avatarView;
        private final TextView contentView;
        private final TextView unpinView;

        public PinnedMessageView(Context context) {
            super(context);
            setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            // The theme is read once here, so a later theme change does not recolor an existing
            // banner.
            boolean isDark = Defaults.isDarkMode(context);
            // 背景色 #2E2015（暗黑）/ #FFF0E4（明亮）
            setBackgroundColor(isDark ? 0xFF2E2015 : 0xFFFFF0E4);
            int hp = DensityUtils.dp2px(12);
            setPadding(hp, 0, hp, 0);

            // 图钉图标 + 置顶标题
            ImageView pinIcon = new ImageView(context);
            pinIcon.setImageResource(DrawableRes.ic_pin);
            pinIcon.setColorFilter(0xFFF4531C);
            LayoutParams iconP = new LayoutParams(DensityUtils.dp2px(18), DensityUtils.dp2px(18));
            iconP.rightMargin = DensityUtils.dp2px(4);
            pinIcon.setLayoutParams(iconP);
            addView(pinIcon);

            TextView tagLabel = new TextView(context);
            tagLabel.setText(StringRes.pinned);
            tagLabel.setTextSize(13);
            tagLabel.setTypeface(Typeface.DEFAULT_BOLD);
            tagLabel.setTextColor(0xFFF4531C);
            LayoutParams tagP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagP.rightMargin = DensityUtils.dp2px(8);
            tagLabel.setLayoutParams(tagP);
            addView(tagLabel);

            // 分隔
            TextView sep = new TextView(context);
            sep.setText(StringDecoder._se_v1("").intern());
            sep.setTextSize(13);
            sep.setTextColor(Defaults.secondaryTextColor);
            LayoutParams sepP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sepP.rightMargin = DensityUtils.dp2px(8);
            sep.setLayoutParams(sepP);
            addView(sep);

            // ：：用户头像
            avatarView = new AvatarView(context);
            avatarView.setSize(28, 14);
            LayoutParams avP = new LayoutParams(DensityUtils.dp2px(28), DensityUtils.dp2px(28));
            avP.rightMargin = DensityUtils.dp2px(6);
            avatarView.setLayoutParams(avP);
            addView(avatarView);

            // ：：消息内容
            contentView = new TextView(context);
            contentView.setSingleLine(true);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            contentView.setTextSize(14);
            contentView.setTextColor(isDark ? 0xFFe0e0e0 : 0xFF333333);
            // Zero width with weight 1 gives the text all space left between the avatar and the
            // unpin button; single-line ellipsis cuts long text at the end.
            contentView.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            addView(contentView);

            // ：：取消置顶（仅管理员可见）
            unpinView = new TextView(context);
            unpinView.setText(StringRes.unpin);
            unpinView.setTextSize(13);
            unpinView.setTextColor(0xFFF4531C);
            unpinView.setGravity(Gravity.CENTER);
            // Starts hidden; only setUnpinVisible can show it.
            unpinView.setVisibility(GONE);
            LayoutParams unpinP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            unpinP.leftMargin = DensityUtils.dp2px(8);
            unpinView.setLayoutParams(unpinP);
            addView(unpinView);

            // ：：点击跳转
            setOnClickListener(v -> onJumpClick(v));
            unpinView.setOnClickListener(v -> unpinCurrent());
        }

        /** 点击横幅跳转到置顶消息 */
        private void onJumpClick(View v) {
            ChatActivity activity = null;
            if (getPinnedActivityRef() != null) activity = (ChatActivity) PinnedMessageHelper.getPinnedActivityRef().get();
            // A cleared banner has seq 0, so a tap on it does nothing.
            if (activity != null && messageSeq > 0) {
                activity.scrollToMessage(messageSeq);
            }
        }

        /** 绑定置顶消息数据 */
        public void bind(String messageId, long messageSeq, String content, String uid) {
            // Null arguments become empty strings so later isEmpty checks and getters never see
            // null.
            this.messageId = messageId != null ? messageId : "";
            this.messageSeq = messageSeq;
            this.uid = uid != null ? uid : "";
            contentView.setText(content != null ? content : "");
            // A clearing bind (empty id) hides the unpin button and returns before the avatar
            // step.
            if (TextUtils.isEmpty(this.messageId)) {
                unpinView.setVisibility(GONE);
                return;
            }
            // 显示发送者头像
            if (!TextUtils.isEmpty(this.uid)) {
                avatarView.showAvatar(this.uid, (byte) 1);
            }
        }

        public String getMessageId() {
            return messageId;
        }

        public long getMessageSeq() {
            return messageSeq;
        }

        /** 管理员才显示取消置顶按钮 */
        public void setUnpinVisible(boolean visible) {
            // Needs both the admin flag and a bound message, so a banner cleared by hidePinnedView
            // keeps the button hidden even for an admin.
            unpinView.setVisibility(visible && !TextUtils.isEmpty(messageId) ? VISIBLE : GONE);
        }
    }

    // ========== 内部逻辑 ==========

    private static void showLatestPinned(String channelId, byte channelType, JSONObject result) {
        // A null result or an empty or missing list clears the banner.
        if (result == null) {
            hidePinnedView();
            return;
        }
        JSONArray list = result.getJSONArray(StringDecoder._se_v1("").intern());
        if (list == null || list.isEmpty()) {
            hidePinnedView();
            return;
        }
        // Starting at Long.MIN_VALUE lets any remaining item win, even one with no order value
        // (read as 0).
        JSONObject latest = null;
        long maxOrder = Long.MIN_VALUE;
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            // Items whose flag field equals 1 are skipped and can never be shown.
            if (item == null || item.getIntValue(StringDecoder._se_v1("").intern()) == 1) {
                continue;
            }
            long order = item.getLongValue(StringDecoder._se_v1("").intern());
            // With >= a tie goes to the later item: orders 5, 9, 9 select the third entry.
            if (order >= maxOrder) {
                maxOrder = order;
                latest = item;
            }
        }
        if (latest == null) {
            hidePinnedView();
            return;
        }
        String messageId = latest.getString(StringDecoder._se_v1("").intern());
        long messageSeq = latest.getLongValue(StringDecoder._se_v1("").intern());
        // The chosen entry needs both a non-empty id and a positive seq; otherwise the banner is
        // cleared rather than falling back to another entry.
        if (TextUtils.isEmpty(messageId) || messageSeq <= 0) {
            hidePinnedView();
            return;
        }
        String senderUid = "";
        JSONObject messageContent = null;
        // 从消息列表中找到对应消息，获取发送者 uid 和内容
        JSONArray messages = result.getJSONArray(StringDecoder._se_v1("").intern());
        if (messages != null) {
            for (int k = 0; k < messages.size(); k++) {
                JSONObject msg = messages.getJSONObject(k);
                if (msg == null) continue;
                String mId = msg.getString(StringDecoder._se_v1("").intern());
                // A message with no id is matched by its seq as text: an entry with seq 42 matches
                // messageId "42". The first match ends the scan.
                if (TextUtils.isEmpty(mId)) {
                    long mSeq = msg.getLongValue(StringDecoder._se_v1("").intern());
                    if (mSeq > 0) mId = String.valueOf(mSeq);
                }
                if (messageId.equals(mId)) {
                    senderUid = msg.getString("");
                    messageContent = msg.getJSONObject(StringDecoder._se_v1("").intern());
                    break;
                }
            }
        }
        // If no message matches, or it has no content object, the banner is cleared even though a
        // pinned entry was found.
        if (messageContent == null) {
            hidePinnedView();
            return;
        }
        String previewText = buildPreviewText(messageContent);
        // 发送者名称（从 WKIM 成员信息获取）+ 预览文本
        String senderName = getMemberDisplayName(channelId, channelType, senderUid);
        // With a known member name the text is name, separator, preview; with no name it is the
        // preview alone.
        String pinnedContent = senderName.isEmpty() ? previewText : senderName + StringDecoder._se_v1("").intern() + previewText;

        // Statics are copied to locals once so the checks and the bind use the same view and
        // activity.
        final PinnedMessageView pv = pinnedView;
        ChatActivity validActivity = null;
        WeakReference ref = pinnedActivityRef;
        if (ref != null) validActivity = (ChatActivity) ref.get();
        if (pv != null && validActivity != null && !validActivity.isFinishing()) {
            pv.bind(messageId, messageSeq, pinnedContent, senderUid);
            // 管理员才显示取消置顶
            boolean isAdmin = isChannelAdmin(channelId, channelType);
            pv.setUnpinVisible(isAdmin);
            // Posts an event with a null parameter after a successful bind; hidePinnedView posts
            // one too.
            EventBus.getInstance().invoke("", null);
        }
    }

    /** 根据消息类型生成置顶消息预览文本 */
    private static String buildPreviewText(JSONObject content) {
        // The numeric type picks the text: type 1 uses the message's own text, types 2 to 8 each
        // get a fixed label (2 and 3 share one), and any other type keeps the starting value.
        int type = content.getIntValue(StringDecoder._se_v1("").intern());
        String text = StringDecoder._se_v1("").intern();
        if (type == 1) {
            String raw = content.getString(StringDecoder._se_v1("").intern());
            // Empty text content returns the starting value, not an empty string.
            if (TextUtils.isEmpty(raw)) return text;
            text = raw.replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()).trim();
            // More than 40 characters is cut to the first 40 plus a suffix; exactly 40 is kept as
            // is.
            if (text.length() > 40) text = text.substring(0, 40) + StringDecoder._se_v1("").intern();
        } else if (type == 2 || type == 3) {
            text = StringDecoder._se_v1("").intern();
        } else if (type == 5) {
            text = StringDecoder._se_v1("").intern();
        } else if (type == 4) {
            text = StringDecoder._se_v1("").intern();
        } else if (type == 8) {
            text = StringDecoder._se_v1("").intern();
        } else if (type == 6) {
            text = StringDecoder._se_v1("").intern();
        } else if (type == 7) {
            text = StringDecoder._se_v1("").intern();
        }
        return text;
    }

    /** 确认后取消当前横幅中的置顶消息 */
    public static void unpinCurrent() {
        // Runs only with a live banner, a live activity and a bound message (non-empty id,
        // positive seq); otherwise it returns without a dialog.
        final PinnedMessageView pv = pinnedView;
        ChatActivity validActivity = null;
        WeakReference ref = pinnedActivityRef;
        if (ref != null) validActivity = (ChatActivity) ref.get();
        if (pv == null || validActivity == null || validActivity.isFinishing()) return;
        String id = pv.getMessageId();
        long seq = pv.getMessageSeq();
        if (TextUtils.isEmpty(id) || seq <= 0) return;
        final ChatActivity fa = validActivity;
        DialogManager.getInstance().showDialog(validActivity, "", validActivity.getString(StringRes.unpin_confirm), true, "", "", 0, 0, action -> {
            // Only action 1 counts as confirmation; any other action closes with no request.
            if (action != 1) return;
            // The channel comes from the static fields set by pinMessage, not from the banner
            // itself.
            MessageManager2.getInstance().togglePin(id, seq, channelId, channelType, (code, message) -> {
                if (code == 200) {
                    ToastHelper.getInstance().showSuccess(fa.getString(StringRes.unpin_success));
                    // Fetches again instead of editing the banner locally, so the next most recent
                    // pin appears, or the banner clears if none is left.
                    pinMessage(channelId, channelType);
                } else {
                    // Shows the server's message when there is one, else a generic failure text.
                    ToastHelper.getInstance().showError(TextUtils.isEmpty(message) ? fa.getString(StringRes.operation_failed) : message);
                }
            });
        });
    }

    /** 从 WKIM 获取成员显示名称 */
    private static String getMemberDisplayName(String channelId, byte channelType, String uid) {
        // Returns empty for no uid, no member or any error, which makes the caller show the
        // preview without a name.
        if (TextUtils.isEmpty(uid)) return "";
        try {
            WKChannelMember member =
                    WKIM.getInstance().getChannelMembersManager()
                            .getMember(channelId, channelType, uid);
            if (member != null) {
                // The member name wins over the remark; a member with neither gives an empty
                // string.
                if (!TextUtils.isEmpty(member.memberName)) return member.memberName;
                if (!TextUtils.isEmpty(member.memberRemark)) return member.memberRemark;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** 清空横幅内容 */
    private static void hidePinnedView() {
        final PinnedMessageView pv = pinnedView;
        // Binding empty values clears text, id and seq and hides the unpin button; the event below
        // is posted even when no banner exists.
        if (pv != null) pv.bind("", 0, "", "");
        EventBus.getInstance().invoke(StringDecoder._se_v1("").intern(), null);
    }

    /** 群聊中当前用户的角色非 0 时视为管理员 */
    private static boolean isChannelAdmin(String channelId, byte channelType) {
        // Only channel type 2 can have an admin; there a current user whose role is non-zero
        // counts as admin, and any error means not admin.
        if (channelType != 2) return false;
        try {
            WKChannelMember me =
                    WKIM.getInstance().getChannelMembersManager()
                            .getMember(channelId, channelType, UserConfig.getInstance().getUid());
            if (me != null && me.role != 0) return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /** 记录当前频道并拉取置顶消息，刷新横幅 */
    public static void pinMessage(String channelId, byte channelType) {
        // An empty id is ignored and leaves the stored channel unchanged.
        if (TextUtils.isEmpty(channelId)) return;
        PinnedMessageHelper.channelId = channelId;
        PinnedMessageHelper.channelType = channelType;
        // The fetch is asynchronous; failures are ignored, so the banner keeps its old content
        // when a request fails.
        MessageManager2.getInstance().getPinnedMessages(channelId, channelType, new SimpleCallback() {
            @Override
            public void onSuccess(Object result) {
                // A null result reaches showLatestPinned, which clears the banner.
                onPinnedObject((JSONObject) result);
            }

            public void onPinnedObject(JSONObject data) {
                refreshPinned(channelId, channelType, data);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    // ========== 事件监听注册 ==========

    /**
     * 注册置顶相关事件监听器：
     * <ul>
     *   <li>置顶消息横幅的创建</li>
     *   <li>置顶/取消置顶确认弹窗</li>
     * </ul>
     */
    public static void registerPinListeners() {
        // 注册横幅创建监听
        EventBus.getInstance().register(StringDecoder._se_v1("").intern(), new EndpointHandler() {
            @Override
            public Object invoke(Object param) {
                // Each call makes a new banner and replaces the stored view and activity; the
                // caller gets the view to place it, and any other parameter gives null.
                if (param instanceof ChatActivity) {
                    ChatActivity ctx = (ChatActivity) param;
                    pinnedActivityRef = new WeakReference(ctx);
                    pinnedView = new PinnedMessageView(ctx);
                    return pinnedView;
                }
                return null;
            }
        });

        // 注册置顶/取消置顶弹窗监听
        EventBus.getInstance().register(StringDecoder._se_v1("").intern(), new EndpointHandler() {
            @Override
            public Object invoke(Object param) {
                // Other parameter types are ignored; the handler always returns null.
                if (param instanceof PinMessageEvent) {
                    PinMessageEvent event = (PinMessageEvent) param;
                    ChatActivity validActivity = null;
                    WeakReference ref = pinnedActivityRef;
                    if (ref != null) validActivity = (ChatActivity) ref.get();
                    // With a live chat screen the user confirms first; the prompt text depends on
                    // event.unpin.
                    if (validActivity != null && !validActivity.isFinishing()) {
                        final ChatActivity fa = validActivity;
                        final PinMessageEvent ev = event;
                        DialogManager.getInstance().showDialog(validActivity, "",
                                fa.getString(ev.unpin ? StringRes.unpin_confirm : StringRes.pin_confirm),
                                true, "", "", 0, 0,
                                action -> {
                                    if (action == 1) unpinMessage(ev);
                                });
                    } else {
                        // With no live chat screen the request is sent at once, without
                        // confirmation.
                        unpinMessage(event);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Handles both pin and unpin: togglePin gets the event's own message and channel, and
     * event.unpin only picks the success text. Texts come from the application context, which
     * works with no chat screen open. On success the refetch also makes the event's channel the
     * stored channel.
     */
    private static void unpinMessage(PinMessageEvent event) {
        MessageManager2.getInstance().togglePin(event.messageId, event.messageSeq, event.channelId, event.channelType, (code, message) -> {
            if (code == 200) {
                ToastHelper.getInstance().showSuccess(AppBootstrap.getInstance().getContext().getString(event.unpin ? StringRes.unpin_success : StringRes.pin_success));
                pinMessage(event.channelId, event.channelType);
            } else {
                ToastHelper.getInstance().showError(TextUtils.isEmpty(message) ? AppBootstrap.getInstance().getContext().getString(StringRes.operation_failed) : message);
            }
        });
    }
}
