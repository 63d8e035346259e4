package com.chat.base.msg;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chat.base.msgitem.WKChatBaseProvider;

import java.util.ArrayList;
import java.util.List;

import model.ChatItem;

/**
 * The chat page's message list adapter, as {@code ChatPageView.getAdapter()} hands it out: the
 * message providers register with it ({@link #addItemProvider}), and each row is bound by the
 * provider of its message's content type; a type that no provider takes is shown by the
 * placeholder provider's type.
 */
public class ChatAdapter extends BaseProviderMultiAdapter<ChatItem> {
    /** The content type of the placeholder row, for messages that no provider takes. */
    public static final int PLACEHOLDER_TYPE = -12;

    private final List<Integer> types = new ArrayList<>();

    public ChatAdapter() {
        super(new ArrayList<>());
    }

    public void addItemProvider(@NonNull WKChatBaseProvider provider) {
        super.addItemProvider(provider);
        types.add(provider.getItemViewType());
    }

    @Override
    protected int getItemType(@NonNull List<? extends ChatItem> data, int position) {
        ChatItem item = data.get(position);
        int type = item.wkMsg == null ? PLACEHOLDER_TYPE : item.wkMsg.type;
        return types.contains(type) ? type : PLACEHOLDER_TYPE;
    }
}
