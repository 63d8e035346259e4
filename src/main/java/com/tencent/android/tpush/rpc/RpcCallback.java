package com.tencent.android.tpush.rpc;

import android.content.Context;
import android.content.ServiceConnection;

/** The answer of an app's {@link RpcService}: once it has the message, the push service unbinds. */
public class RpcCallback {
    private ServiceConnection connection;

    public void setConnection(ServiceConnection connection) {
        this.connection = connection;
    }

    public void callback(Context context) {
        if (connection != null && context != null) {
            context.unbindService(connection);
            connection = null;
        }
    }
}
