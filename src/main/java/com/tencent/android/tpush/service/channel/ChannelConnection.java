package com.tencent.android.tpush.service.channel;

/** A connection to the push server that messages arrive on. */
public interface ChannelConnection {
}
