package com.chat.base.config;

import com.alibaba.fastjson.JSON;
import com.chat.base.entity.WKAppConfig;

/**
 * The signed-in user, as kept in the app's settings.
 */
public class UserConfig {
    static final String UID_KEY = "wk_uid";
    public static final String TOKEN_KEY = "wk_token";
    static final String NAME_KEY = "wk_name";
    static final String APP_CONFIG_KEY = "wk_app_config";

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

    /** The user's display name. */
    public String getName() {
        return WKSharedPreferencesUtil.getInstance().getString(NAME_KEY);
    }

    /** The app's settings from the server, kept as JSON; empty when none are kept. */
    public WKAppConfig getAppConfig() {
        WKAppConfig config = JSON.parseObject(WKSharedPreferencesUtil.getInstance().getString(APP_CONFIG_KEY), WKAppConfig.class);
        return config == null ? new WKAppConfig() : config;
    }

    /** Signs the user out of the settings: uid and token are removed. */
    public void clearUserInfo() {
        WKSharedPreferencesUtil.getInstance().remove(UID_KEY);
        WKSharedPreferencesUtil.getInstance().remove(TOKEN_KEY);
    }
}
