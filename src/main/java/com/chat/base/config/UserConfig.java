package com.chat.base.config;

/**
 * The signed-in user, as kept in the app's settings.
 */
public class UserConfig {
    static final String UID_KEY = "wk_uid";

    private static final UserConfig INSTANCE = new UserConfig();

    private UserConfig() {
    }

    public static UserConfig getInstance() {
        return INSTANCE;
    }

    public String getUid() {
        return WKSharedPreferencesUtil.getInstance().getString(UID_KEY);
    }
}
