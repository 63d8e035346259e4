package com.chat.uikit.chat;

import android.app.Activity;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;

/**
 * The chat screen of one channel, named by the intent that opens it (channel id and type, as the
 * notifications and the workplace put them).
 */
public class ChatActivity extends Activity {

    /** The channel this screen shows: as the IM keeps it, else just its id and type; null without an id. */
    public WKChannel getChannel() {
        String channelId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        if (TextUtils.isEmpty(channelId)) return null;
        byte channelType = getIntent().getByteExtra(StringDecoder._se_v1("").intern(), (byte) 1);
        WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(channelId, channelType);
        return channel != null ? channel : new WKChannel(channelId, channelType);
    }
}
