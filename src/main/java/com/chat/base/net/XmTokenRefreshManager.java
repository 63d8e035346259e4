package com.chat.base.net;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Token refresh state: while a refresh runs, a 401 does not sign the user out.
 */
public class XmTokenRefreshManager {
    private static final XmTokenRefreshManager INSTANCE = new XmTokenRefreshManager();

    private final AtomicBoolean refreshing = new AtomicBoolean(false);

    private XmTokenRefreshManager() {
    }

    public static XmTokenRefreshManager getInstance() {
        return INSTANCE;
    }

    public boolean isRefreshing() {
        return refreshing.get();
    }
}
