// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.message;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.WKIMApplication;

/**
 * The connection to the IM endpoint. No socket is opened: the connection is open
 * whenever the device has a network when it is asked to connect.
 * Status told to the listeners: 0 failed or closed, 1 connected.
 */
public class WKConnection {
    private static final int STATUS_FAIL = 0;
    private static final int STATUS_SUCCESS = 1;

    public volatile boolean isReConnecting = false;
    private volatile boolean open = false;

    private WKConnection() {
    }

    private static class ConnectionBinder {
        static final WKConnection connection = new WKConnection();
    }

    public static WKConnection getInstance() {
        return ConnectionBinder.connection;
    }

    public boolean connectionIsNull() {
        return !open;
    }

    public synchronized void connection() {
        if (open) return;
        if (!WKIMApplication.getInstance().isNetworkConnected()) {
            WKIM.getInstance().getConnectionManager().setConnectionStatus(STATUS_FAIL, null);
            return;
        }
        open = true;
        WKIM.getInstance().getConnectionManager().setConnectionStatus(STATUS_SUCCESS, null);
    }

    /** Closes the connection and opens a new one. */
    public synchronized void reconnection() {
        isReConnecting = true;
        try {
            open = false;
            connection();
        } finally {
            isReConnecting = false;
        }
    }

    public synchronized void disconnect() {
        if (!open) return;
        open = false;
        WKIM.getInstance().getConnectionManager().setConnectionStatus(STATUS_FAIL, null);
    }
}
