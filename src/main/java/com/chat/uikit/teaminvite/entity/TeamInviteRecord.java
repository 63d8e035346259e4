/*
 * Represents one invitee entry in an invite list. Each display accessor falls back from one field
 * to another and never returns null. The status string decides both the relation check and the
 * status label shown.
 */
package com.chat.uikit.teaminvite.entity;

import apkmanager.stringen.v1.StringDecoder;

public class TeamInviteRecord {
    public String uid;
    public String user_uid;
    public String nickname;
    public String name;
    public String registered_at;
    public String created_at;
    public String invite_code;
    public String code;
    public String status;
    public int relation_established;
    public int realname_verified;
    public boolean relation_ok;

    public String displayUid() {
        return uid != null && !uid.isEmpty() ? uid : (user_uid != null ? user_uid : "");
    }

    public String displayNickname() {
        if (nickname != null && !nickname.isEmpty()) return nickname;
        if (name != null && !name.isEmpty()) return name;
        // When both name fields are blank, the uid (or "") is shown, so the label is never empty
        // unless the uid fields are too.
        return displayUid();
    }

    public String displayInviteCode() {
        return invite_code != null && !invite_code.isEmpty() ? invite_code : (code != null ? code : "");
    }

    public String displayRegisteredAt() {
        return registered_at != null && !registered_at.isEmpty() ? registered_at : (created_at != null ? created_at : "");
    }

    /**
     * A non-empty status fails only if it matches one of two fixed values, ignoring case; an empty
     * or null status passes. relation_established and relation_ok are not read here.
     */
    public boolean isRelationOk() {
        if (status != null && !status.isEmpty()) {
            return !StringDecoder._se_v1("").intern().equalsIgnoreCase(status) && !StringDecoder._se_v1("").intern().equalsIgnoreCase(status);
        }
        return true;
    }

    /**
     * The first two values share one label and the third has its own. Any other non-empty status
     * is returned raw. With no status, the label follows isRelationOk.
     */
    public String displayStatusName() {
        if (status != null && !status.isEmpty()) {
            if (StringDecoder._se_v1("").intern().equalsIgnoreCase(status) || StringDecoder._se_v1("").intern().equalsIgnoreCase(status)) {
                return StringDecoder._se_v1("").intern();
            }
            if (StringDecoder._se_v1("").intern().equalsIgnoreCase(status)) {
                return StringDecoder._se_v1("").intern();
            }
            return status;
        }
        return isRelationOk() ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
    }

    public boolean isRealnameVerified() {
        // Only exactly 1 counts as verified; any other number, such as 2 or -1, is false.
        return realname_verified == 1;
    }
}
