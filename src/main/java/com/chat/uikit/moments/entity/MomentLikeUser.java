/*
 * Holds one user who liked a moment: a user id and a name.
 */
package com.chat.uikit.moments.entity;

public class MomentLikeUser {
    public String uid;
    public String name;
}
