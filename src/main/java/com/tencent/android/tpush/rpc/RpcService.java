package com.tencent.android.tpush.rpc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The service an app binds out to take a message from the push service (the intent as a URI). */
public interface RpcService extends IInterface {
    void send(String intentUri, RpcCallback callback);

    /** A local binder for an app's service; other binders are not understood. */
    abstract class Stub extends Binder implements RpcService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static RpcService asInterface(IBinder binder) {
            return binder instanceof RpcService ? (RpcService) binder : null;
        }
    }
}
