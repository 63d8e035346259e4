package user;

import android.text.TextUtils;

import com.chat.uikit.enity.UserInfo;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;

/**
 * Users' display data, read from the IM SDK's personal channels (the remark before the name).
 */
public class UserInfoManager {
    public interface IUserInfoBack {
        void onResult(int code, String msg, UserInfo info);
    }

    private static final UserInfoManager INSTANCE = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    /** Answers with the user, or code 404 and no user when the IM SDK does not know it. */
    public void getUserInfo(String uid, String groupNo, IUserInfoBack back) {
        WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(uid, (byte) 1);
        if (channel == null) {
            back.onResult(404, "", null);
            return;
        }
        UserInfo info = new UserInfo();
        info.uid = uid;
        info.name = TextUtils.isEmpty(channel.channelRemark) ? channel.channelName : channel.channelRemark;
        back.onResult(200, "", info);
    }
}
