package com.chat.base.endpoint.entity;

import app.chat.view.ChatPageView;

/**
 * A message of a chat page whose read details are to be shown.
 */
public class ScreenshotEvent {
    public ChatPageView chatView;
    public String messageId;

    public ScreenshotEvent(ChatPageView chatView, String messageId) {
        this.chatView = chatView;
        this.messageId = messageId;
    }
}
