package com.chat.uikit.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import app.chat.calls.CallRecordProvider;
import app.chat.calls.FileMsgProvider;
import app.chat.calls.PlaceholderProvider;
import app.chat.calls.RedPacketProvider;
import app.chat.calls.TransferConfirmTipProvider;
import app.chat.calls.TransferMsgProvider;
import app.chat.calls.VideoMsgItemProvider;
import app.chat.send.MessageSender;
import app.chat.view.ChatPageView;
import app.ids.StringRes;
import app.util3.ToastHelper;

import chat.voice.VoiceRecordPanel;

import com.chat.uikit.R;
import com.chat.uikit.view.voice.RecordAudioView;

import com.chat.base.msg.ChatAdapter;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.ChatItem;

/**
 * The chat screen of one channel, named by the intent that opens it (channel id and type, as the
 * notifications and the workplace put them). Its list shows the channel's newest messages, oldest
 * first, each bound by the provider of its content type; the pin listeners are registered and the
 * channel's pinned messages fetched when it opens. Below the list, the hold-to-talk button sends
 * a voice message through this page (VoiceRecordPanel).
 */
public class ChatActivity extends AppCompatActivity implements ChatPageView {
    private static final int PAGE_SIZE = 50;

    private final ChatAdapter adapter = new ChatAdapter();
    private RecyclerView recyclerView;
    private LinearLayout root;
    private RecordAudioView recordView;
    private VoiceRecordPanel voicePanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter.addItemProvider(new PlaceholderProvider());
        adapter.addItemProvider(new FileMsgProvider());
        adapter.addItemProvider(new VideoMsgItemProvider());
        adapter.addItemProvider(new RedPacketProvider());
        adapter.addItemProvider(new TransferMsgProvider());
        adapter.addItemProvider(new TransferConfirmTipProvider());
        adapter.addItemProvider(new CallRecordProvider());
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        View panel = getLayoutInflater().inflate(R.layout.voice_record_panel, root, false);
        root.addView(panel);
        recordView = new RecordAudioView(this);
        recordView.setText(StringRes.voiceButtonIdle);
        recordView.setGravity(Gravity.CENTER);
        recordView.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
        root.addView(recordView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(root);
        voicePanel = new VoiceRecordPanel(this, panel, recordView, this);
        refreshMessages();
        PinnedMessageHelper.registerPinListeners();
        WKChannel channel = getChannel();
        if (channel != null) PinnedMessageHelper.pinMessage(channel.channelID, channel.channelType);
    }

    @Override
    protected void onDestroy() {
        voicePanel.destroy();
        super.onDestroy();
    }

    /** Scrolls the list to the message with this message sequence, if it is shown. */
    public void scrollToMessage(long messageSeq) {
        WKChannel channel = getChannel();
        if (channel == null) return;
        long orderSeq = WKIM.getInstance().getMsgManager().getMessageOrderSeq(messageSeq, channel.channelID, channel.channelType);
        List<ChatItem> items = adapter.getData();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).wkMsg != null && items.get(i).wkMsg.orderSeq == orderSeq) {
                recyclerView.scrollToPosition(i);
                return;
            }
        }
    }

    /** Loads the channel's newest messages into the list, each with its neighbours. */
    @Override
    public void refreshMessages() {
        WKChannel channel = getChannel();
        List<ChatItem> items = new ArrayList<>();
        if (channel != null) {
            List<WKMsg> msgs = WKIM.getInstance().getMsgManager().searchMsgWithChannelAndContentTypes(
                    channel.channelID, channel.channelType, 0, PAGE_SIZE, null);
            Collections.reverse(msgs);
            for (int i = 0; i < msgs.size(); i++) {
                ChatItem item = new ChatItem(msgs.get(i));
                item.previousMsg = i > 0 ? msgs.get(i - 1) : null;
                item.nextMsg = i + 1 < msgs.size() ? msgs.get(i + 1) : null;
                items.add(item);
            }
        }
        adapter.setList(items);
        if (!items.isEmpty()) recyclerView.scrollToPosition(items.size() - 1);
    }

    /** Sends the content into this channel through the app's sender; the list then shows it. */
    @Override
    public void sendContent(WKMessageContent content) {
        WKChannel channel = getChannel();
        if (channel == null || content == null) return;
        WKMsg msg = new WKMsg();
        msg.channelID = channel.channelID;
        msg.channelType = channel.channelType;
        msg.type = content.type;
        msg.baseContentMsgModel = content;
        MessageSender.getInstance().sendWithDefaults(msg);
        refreshMessages();
    }

    @Override
    public void showMessage(WKMsg msg) {
        adapter.addData(new ChatItem(msg));
        scrollToBottom();
    }

    @Override
    public void updateMessage(WKMsg msg, int index) {
        if (index >= 0 && index < adapter.getData().size()) adapter.setData(index, new ChatItem(msg));
    }

    @Override
    public void clearMessages() {
        adapter.setList(new ArrayList<>());
    }

    @Override
    public void scrollToBottom() {
        if (adapter.getData().size() > 0) recyclerView.scrollToPosition(adapter.getData().size() - 1);
    }

    @Override
    public void setChannelTitle(String title, boolean isPerson) {
        setTitle(title);
    }

    @Override
    public void setSubtitle(String subTitle) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.setSubtitle(subTitle);
    }

    /** The title from the channel's remark, else its name. */
    @Override
    public void refreshTitle() {
        WKChannel channel = getChannel();
        if (channel == null) return;
        setChannelTitle(TextUtils.isEmpty(channel.channelRemark) ? channel.channelName : channel.channelRemark,
                channel.channelType == 1);
    }

    /** The page has no message selection. */
    @Override
    public WKMsg getSelectedMessage() {
        return null;
    }

    @Override
    public void setSendEnabled(boolean enabled) {
        recordView.setEnabled(enabled);
    }

    /** The page has no text input. */
    @Override
    public void showKeyboard() {
    }

    /** The page opens no dialogs of its own. */
    @Override
    public void dismissDialogs() {
    }

    @Override
    public void showError(String message) {
        ToastHelper.getInstance().showError(message);
    }

    @Override
    public void showToast(String message) {
        ToastHelper.getInstance().showToast(message);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public AppCompatActivity getToolbar() {
        return this;
    }

    @Override
    public ChatAdapter getAdapter() {
        return adapter;
    }

    /** The channel this screen shows: as the IM keeps it, else just its id and type; null without an id. */
    @Override
    public WKChannel getChannel() {
        String channelId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        if (TextUtils.isEmpty(channelId)) return null;
        byte channelType = getIntent().getByteExtra(StringDecoder._se_v1("").intern(), (byte) 1);
        WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(channelId, channelType);
        return channel != null ? channel : new WKChannel(channelId, channelType);
    }
}
