/*
 * Binds TeamMember entries into item_team_member rows. bindMember fills avatar, nickname, uid,
 * phone, level, dates, invite code, direct count and status. Optional fields are both cleared and
 * hidden when empty, so a recycled row never shows the previous member's values.
 */
package app.team.invite;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.teaminvite.entity.TeamMember;

import app.ids.ResourceIds;
import app.ids.ViewIds;

public class TeamMemberAdapter extends BaseQuickAdapter<TeamMember, BaseViewHolder> {

    public TeamMemberAdapter() {
        super(ResourceIds.item_team_member);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamMember item) {
        bindMember(helper, item);
    }

    protected void bindMember(BaseViewHolder helper, TeamMember member) {
        AvatarView avatarView = helper.getView(ViewIds.avatar_view);
        // Uses the raw uid field, while the nickname and most other values come from display
        // accessors.
        avatarView.showAvatar(member.uid, (byte) 1);

        helper.setText(ViewIds.tv_nickname, member.displayNickname());
        // An empty uid gives blank text. Otherwise a fixed prefix is prepended to it.
        helper.setText(
                ViewIds.tv_uid,
                TextUtils.isEmpty(member.uid) ? "" : StringDecoder._se_v1("").intern() + member.uid
        );

        String phone = member.displayPhone();
        // The text is reset before the view is hidden. An empty phone leaves the view gone, and a
        // non-empty one makes it visible again.
        helper.setText(ViewIds.tv_phone, TextUtils.isEmpty(phone) ? "" : phone);
        helper.setGone(ViewIds.tv_phone, TextUtils.isEmpty(phone));

        helper.setText(ViewIds.tv_level, member.displayLevelName());
        // Unlike the optional fields, the registration line is always shown with its prefix,
        // whatever the accessor returns.
        helper.setText(ViewIds.tv_member_registered_at, StringDecoder._se_v1("").intern() + member.displayRegisteredAt());

        String invitedAt = member.displayInvitedAt();
        helper.setText(
                ViewIds.tv_invited_at,
                TextUtils.isEmpty(invitedAt) ? "" : StringDecoder._se_v1("").intern() + invitedAt
        );
        // Same clear-and-hide rule as the phone.
        helper.setGone(ViewIds.tv_invited_at, TextUtils.isEmpty(invitedAt));

        String inviteCode = member.invite_code;
        helper.setText(
                ViewIds.tv_invite_code,
                TextUtils.isEmpty(inviteCode) ? "" : StringDecoder._se_v1("").intern() + inviteCode
        );
        // Same clear-and-hide rule as the phone.
        helper.setGone(ViewIds.tv_invite_code, TextUtils.isEmpty(inviteCode));

        // The direct count is placed between a fixed prefix and a fixed suffix.
        helper.setText(
                ViewIds.tv_direct_count,
                StringDecoder._se_v1("").intern() + member.displayDirectCount() + StringDecoder._se_v1("").intern()
        );
        helper.setText(ViewIds.tv_status, member.displayStatusName());
    }
}
