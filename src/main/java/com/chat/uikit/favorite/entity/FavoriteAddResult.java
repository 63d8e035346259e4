package com.chat.uikit.favorite.entity;

/**
 * Result of adding a favorite
 */
public class FavoriteAddResult {
    public String favorite_id;
}
