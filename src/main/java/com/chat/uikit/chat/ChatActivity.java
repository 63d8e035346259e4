package com.chat.uikit.chat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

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

import com.chat.base.msg.ChatAdapter;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.ChatItem;

/**
 * The chat screen of one channel, named by the intent that opens it (channel id and type, as the
 * notifications and the workplace put them). Its list shows the channel's newest messages, oldest
 * first, each bound by the provider of its content type; the pin listeners are registered and the
 * channel's pinned messages fetched when it opens.
 */
public class ChatActivity extends Activity {
    private static final int PAGE_SIZE = 50;

    private final ChatAdapter adapter = new ChatAdapter();
    private RecyclerView recyclerView;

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
        setContentView(recyclerView);
        refreshMessages();
        PinnedMessageHelper.registerPinListeners();
        WKChannel channel = getChannel();
        if (channel != null) PinnedMessageHelper.pinMessage(channel.channelID, channel.channelType);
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

    public ChatAdapter getAdapter() {
        return adapter;
    }

    /** The channel this screen shows: as the IM keeps it, else just its id and type; null without an id. */
    public WKChannel getChannel() {
        String channelId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        if (TextUtils.isEmpty(channelId)) return null;
        byte channelType = getIntent().getByteExtra(StringDecoder._se_v1("").intern(), (byte) 1);
        WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(channelId, channelType);
        return channel != null ? channel : new WKChannel(channelId, channelType);
    }
}
