package com.chat.base.config;

/**
 * The signed-in user, as kept in the app's settings.
 */
public class UserConfig {
    static final String UID_KEY = "wk_uid";
    public static final String TOKEN_KEY = "wk_token";
    static final String NAME_KEY = "wk_name";

    private static final UserConfig INSTANCE = new UserConfig();

    private UserConfig() {
    }

    public static UserConfig getInstance() {
        return INSTANCE;
    }

    public String getUid() {
        return WKSharedPreferencesUtil.getInstance().getString(UID_KEY);
    }

    public String getToken() {
        return WKSharedPreferencesUtil.getInstance().getString(TOKEN_KEY);
    }

    /** The user's display name. */
    public String getName() {
        return WKSharedPreferencesUtil.getInstance().getString(NAME_KEY);
    }

    /** Signs the user out of the settings: uid and token are removed. */
    public void clearUserInfo() {
        WKSharedPreferencesUtil.getInstance().remove(UID_KEY);
        WKSharedPreferencesUtil.getInstance().remove(TOKEN_KEY);
    }
}
