/*
 * Holds push settings and message fields as public mutable state, with checks for a non-empty
 * token or account and whether mode equals a decoded default.
 */
package app.push;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送信息
 */
public class PushInfo {
    public boolean enabled;
    public String token;
    public String title;
    public String description;
    public String subtitle;
    public byte type;
    public int version = 1;
    public Map extras = new HashMap();
    public String region;
    public String account;
    public String mode =  StringDecoder._se_v1("").intern();

    /**
     * A null token and an empty token both count as absent.
     */
    public boolean hasToken() {
        return !TextUtils.isEmpty(token);
    }
    public boolean hasAccount() {
        return !TextUtils.isEmpty(account);
    }
    public boolean isModeDefault() {
        return StringDecoder._se_v1("").intern().equals(mode);
    }
}
