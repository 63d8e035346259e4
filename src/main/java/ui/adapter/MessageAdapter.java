/*
 * Binds GlobalMessage items into list rows showing content text, a relative day label, and a
 * sender name and avatar URL that are fixed at construction. As a result, every row shows the same
 * name and avatar URL. convert casts each item and delegates to bindMessage.
 */
package ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.entity.GlobalMessage;
import com.chat.base.ui.components.AvatarView;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import app.ids.ViewIds;
import app.ids.ResourceIds;

import app.util3.DateHelper;

public class MessageAdapter extends BaseQuickAdapter {

    String name;

    String avatarUrl;

    public MessageAdapter(String name, String avatarUrl) {
        super(ResourceIds.messageItem);
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    protected void bindMessage(BaseViewHolder helper, GlobalMessage item) {
        WKMessageContent messageContent = item.getMessageModel();
        long timestamp = item.getTimestamp();
        // When the message model is null, the content view is left as it was.
        if (messageContent != null)
            helper.setText(ViewIds.contentTv, messageContent.getDisplayContent());
        TextView timeTv = helper.getView(ViewIds.timeTv);
        // The stored timestamp is in seconds and is scaled to milliseconds, so 90 becomes 90000.
        timeTv.setText(DateHelper.getInstance().formatRelativeDay(timestamp * 1000L));
        helper.setText(ViewIds.nameTv, name);
        AvatarView avatarView = helper.getView(ViewIds.avatarView);
        // The avatar is keyed by the item's sender uid with a type byte of 1, but the URL always
        // comes from the adapter.
        avatarView.showAvatar(item.from_uid, (byte) 1, avatarUrl);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // An item that is not a GlobalMessage throws ClassCastException here.
        bindMessage(helper, (GlobalMessage) item);
    }
}
