package com.chat.base.config;

/**
 * The signed-in user, as kept in the app's settings.
 */
public class UserConfig {
    static final String UID_KEY = "wk_uid";
    public static final String TOKEN_KEY = "wk_token";

    private static final UserConfig INSTANCE = new UserConfig();

    private com.chat.base.entity.UserInfoEntity userInfo;

    private UserConfig() {
    }

    public static UserConfig getInstance() {
        return INSTANCE;
    }

    public String getUid() {
        return WKSharedPreferencesUtil.getInstance().getString(UID_KEY);
    }

    /** The signed-in user's profile and settings, when the app has loaded them. */
    public com.chat.base.entity.UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(com.chat.base.entity.UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }

    public String getToken() {
        return WKSharedPreferencesUtil.getInstance().getString(TOKEN_KEY);
    }

    /** Signs the user out of the settings: uid and token are removed. */
    public void clearUserInfo() {
        WKSharedPreferencesUtil.getInstance().remove(UID_KEY);
        WKSharedPreferencesUtil.getInstance().remove(TOKEN_KEY);
    }
}
