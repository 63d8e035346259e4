package com.chat.uikit.search;

/** The answer to a user search: whether the user exists, and who it is. */
public class SearchUserEntity {
    public int exist;
    public User data;

    public static class User {
        public String uid;
        public String name;
    }
}
