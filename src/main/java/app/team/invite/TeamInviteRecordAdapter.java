/*
 * Binds TeamInviteRecord entries into item_team_invite_record rows of a BaseQuickAdapter list.
 * convert hands each row to bindRecord. bindRecord fills the avatar and nickname, a registration
 * line built from a string resource, and a real-name badge. The registration date goes through
 * formatDate, which parses it with parseFormat and rewrites it with displayFormat. Both formats
 * are static fields shared by every adapter instance.
 */
package app.team.invite;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.teaminvite.entity.TeamInviteRecord;

import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.ViewIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TeamInviteRecordAdapter extends BaseQuickAdapter<TeamInviteRecord, BaseViewHolder> {

    /**
     * Locale.US makes parsing independent of the device locale.
     */
    private static final SimpleDateFormat parseFormat =
            new SimpleDateFormat(
                    StringDecoder._se_v1("").intern(),
                    Locale.US
            );

    /**
     * Also pinned to Locale.US, so the displayed date looks the same on every device.
     */
    private static final SimpleDateFormat displayFormat =
            new SimpleDateFormat(
                    StringDecoder._se_v1("").intern(),
                    Locale.US
            );

    public TeamInviteRecordAdapter() {
        super(ResourceIds.item_team_invite_record);
    }

    // Reformats the date for display; unparsable input is returned unchanged.
    private String formatDate(String dateStr) {
        // Null and empty both become "", so the string resource still gets an argument.
        if (dateStr == null || dateStr.isEmpty()) {
            return "";
        }

        try {
            // parse(String) reads from the start of the text and may ignore trailing characters. A
            // ParseException or a null result falls through to returning the input as it was.
            Date date = parseFormat.parse(dateStr);
            if (date != null) {
                return displayFormat.format(date);
            }
        } catch (ParseException ignored) {
        }

        return dateStr;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamInviteRecord item) {
        bindRecord(helper, item);
    }

    /**
     * Protected, so a subclass can change the binding while convert still routes through it.
     */
    protected void bindRecord(BaseViewHolder helper, TeamInviteRecord record) {
        AvatarView avatarView = helper.getView(ViewIds.avatar_view);
        avatarView.showAvatar(record.displayUid(), (byte) 1);

        helper.setText(ViewIds.tv_nickname, record.displayNickname());
        // team_invite_registered_at is a format resource; the formatted date is its only argument.
        helper.setText(
                ViewIds.tv_record_registered_at,
                helper.itemView.getContext().getString(
                        StringRes.team_invite_registered_at,
                        formatDate(record.displayRegisteredAt())
                )
        );

        // This one flag drives the badge text, background and colour. All three are set on both
        // branches because a recycled row would otherwise keep the previous record's look.
        boolean verified = record.isRealnameVerified();

        helper.setText(
                ViewIds.tv_realname_status,
                verified
                        ? helper.itemView.getContext().getString(StringRes.realname_verified)
                        : helper.itemView.getContext().getString(StringRes.realname_unverified)
        );

        helper.setBackgroundResource(
                ViewIds.tv_realname_status,
                verified
                        ? DrawableIds.bg_realname_verified
                        : DrawableIds.bg_realname_unverified
        );

        helper.setTextColor(
                ViewIds.tv_realname_status,
                ContextCompat.getColor(
                        helper.itemView.getContext(),
                        verified
                                ? ColorIds.text_realname_verified
                                : ColorIds.text_realname_unverified
                )
        );
    }
}
