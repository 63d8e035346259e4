package com.chat.base.msg;

/**
 * The chat page's message list adapter, as {@code ChatPageView.getAdapter()} hands it out; no
 * built file calls a member of it yet.
 */
public class ChatAdapter {
}
