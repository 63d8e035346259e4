/*
 * Adapter for robot menu rows. The base adapter calls convert for each item, which casts it to
 * WKRobotMenuEntity and binds the command and remark texts plus an avatar of size 30 loaded by the
 * robot's id.
 */
package app.robot.menu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.robot.entity.WKRobotMenuEntity;

import app.ids.ResourceIds;
import app.ids.ViewIds;

public class RobotMenuAdapter extends BaseQuickAdapter {

    public RobotMenuAdapter() {
        super(ResourceIds.robotMenuItemLayout);
    }

    protected void bindMenuItem(BaseViewHolder helper, WKRobotMenuEntity item) {
        helper.setText(ViewIds.commandText, item.cmd);
        helper.setText(ViewIds.remarkText, item.remark);
        AvatarView headView = helper.getView(ViewIds.avatarView);
        headView.setSize(30.0F);
        headView.showAvatar(item.robot_id, (byte) 1);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast throws ClassCastException if the adapter's data holds any other item type.
        bindMenuItem(helper, (WKRobotMenuEntity) item);
    }
}
