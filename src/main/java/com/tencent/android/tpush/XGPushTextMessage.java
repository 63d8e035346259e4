/*
 * Immutable fields of a pushed text message, filled by XGPushBaseReceiver from broadcast extras. A
 * missing string arrives as null, a missing id as 0 and a missing channel as 100.
 */
package com.tencent.android.tpush;

/** A pushed text message handed to {@link XGPushBaseReceiver#onTextMessage}. */
public class XGPushTextMessage {
    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;
    private final int pushChannel;

    public XGPushTextMessage(long msgId, String title, String content, String customContent, int pushChannel) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.pushChannel = pushChannel;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public int getPushChannel() {
        return pushChannel;
    }
}
