/*
 * Client-side ServiceInterface for a binder in another process, built only by Stub.asInterface
 * with that binder and a descriptor string.
 */
package app.binder;

import android.os.IBinder;

import apkmanager.stringen.v1.StringDecoder;

public final class ServiceProxy extends com.google.android.gms.internal.common.zza implements ServiceInterface {

    ServiceProxy(IBinder remote) {
        super(remote, StringDecoder._se_v1("").intern());
    }
}
