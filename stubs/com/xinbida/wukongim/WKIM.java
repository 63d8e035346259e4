// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim;

import com.xinbida.wukongim.manager.ChannelManager;
import com.xinbida.wukongim.manager.ChannelMembersManager;
import com.xinbida.wukongim.manager.ConnectionManager;
import com.xinbida.wukongim.manager.MsgManager;

/** The IM library's entry: one manager for each kind of kept data and the connection. */
public class WKIM {
    private final MsgManager msgManager = new MsgManager();
    private final ChannelManager channelManager = new ChannelManager();
    private final ChannelMembersManager channelMembersManager = new ChannelMembersManager();
    private final ConnectionManager connectionManager = new ConnectionManager();

    private WKIM() {
    }

    private static class WKIMBinder {
        static final WKIM im = new WKIM();
    }

    public static WKIM getInstance() {
        return WKIMBinder.im;
    }

    public MsgManager getMsgManager() {
        return msgManager;
    }

    public ChannelManager getChannelManager() {
        return channelManager;
    }

    public ChannelMembersManager getChannelMembersManager() {
        return channelMembersManager;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }
}
