package com.chat.uikit.favorite.entity;

/**
 * Result of checking whether a message is favorited
 */
public class FavoriteCheck {
    public int favorited;
    public String favorite_id;

    public boolean isFavorited() {
        return favorited != 0;
    }
}
