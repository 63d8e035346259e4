package com.chat.base.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.chat.base.entity.UserInfoEntity;
import com.chat.base.entity.WKAppConfig;

/**
 * The signed-in user, as kept in the app's settings.
 */
public class UserConfig {
    static final String UID_KEY = "wk_uid";
    public static final String TOKEN_KEY = "wk_token";
    static final String NAME_KEY = "wk_name";
    static final String APP_CONFIG_KEY = "wk_app_config";
    static final String USER_INFO_KEY = "wk_userInfo";

    private static final UserConfig INSTANCE = new UserConfig();

    private UserConfig() {
    }

    public static UserConfig getInstance() {
        return INSTANCE;
    }

    public String getUid() {
        return WKSharedPreferencesUtil.getInstance().getString(UID_KEY);
    }

    /** Keeps the signed-in user's profile and settings (as JSON), or removes them for null. */
    public void setUserInfo(UserInfoEntity userInfo) {
        if (userInfo == null) {
            WKSharedPreferencesUtil.getInstance().remove(USER_INFO_KEY);
        } else {
            WKSharedPreferencesUtil.getInstance().putString(USER_INFO_KEY, JSON.toJSONString(userInfo));
        }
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

    /** The user's info as kept in the settings (JSON), or null when none is kept. */
    public UserInfoEntity getUserInfo() {
        String json = WKSharedPreferencesUtil.getInstance().getString(USER_INFO_KEY);
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, UserInfoEntity.class);
    }

    /** Signs the user out of the settings: uid, token and info are removed. */
    public void clearUserInfo() {
        WKSharedPreferencesUtil.getInstance().remove(UID_KEY);
        WKSharedPreferencesUtil.getInstance().remove(TOKEN_KEY);
        WKSharedPreferencesUtil.getInstance().remove(USER_INFO_KEY);
    }
}
