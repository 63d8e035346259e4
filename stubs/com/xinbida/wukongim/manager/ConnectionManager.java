// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.manager;

import android.text.TextUtils;

import com.xinbida.wukongim.interfaces.IConnectionStatus;
import com.xinbida.wukongim.message.WKConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Connects to and disconnects from the IM endpoint, and tells the status listeners of each change. */
public class ConnectionManager {
    private final Map<String, IConnectionStatus> statusListeners = new ConcurrentHashMap<>();

    public void connection() {
        WKConnection.getInstance().connection();
    }

    /** isLogout: the user logs out; either way no reconnect follows until connection() is called. */
    public void disconnect(boolean isLogout) {
        WKConnection.getInstance().disconnect();
    }

    public void addOnConnectionStatusListener(String key, IConnectionStatus listener) {
        if (TextUtils.isEmpty(key) || listener == null) return;
        statusListeners.put(key, listener);
    }

    /** Called by the connection when its status changes. */
    public void setConnectionStatus(int status, String reason) {
        for (IConnectionStatus listener : statusListeners.values()) {
            listener.onStatus(status, reason);
        }
    }
}
