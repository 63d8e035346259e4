package com.chat.base.entity;

/**
 * A friend request as kept in the user's database: who applied, under which name, with the
 * request token, its status, the applicant's remark and when it was made.
 */
public class NewFriendEntity {
    public String apply_uid;
    public String apply_name;
    public String token;
    public int status;
    public String remark;
    public String created_at;
}
