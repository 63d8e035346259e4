/*
 * Binds each BlacklistUser to one row of the item_blacklist_user layout. The avatar view is loaded
 * from the user's uid, and the name text is set from user.name.
 */
package adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;
import com.chat.uikit.setting.entity.BlacklistUser;

/** The rows of the blacklist: the user's avatar and name. */
public class BlacklistAdapter extends BaseQuickAdapter<BlacklistUser, BaseViewHolder> {

    public BlacklistAdapter() {
        // Every row inflates this single layout, so the adapter has one view type and needs no
        // getItemViewType.
        super(R.layout.item_blacklist_user);
    }

    @Override
    protected void convert(BaseViewHolder holder, BlacklistUser user) {
        ((AvatarView) holder.getView(R.id.avatarView)).showAvatar(user.uid, (byte) 1);
        holder.setText(R.id.nameTv, user.name);
    }
}
