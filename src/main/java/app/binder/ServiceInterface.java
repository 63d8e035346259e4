/*
 * Binder interface for passing values between processes. Stub is the base for local
 * implementations such as ObjectWrapper. asInterface turns a raw IBinder back into a
 * ServiceInterface, preferring the same-process object over a ServiceProxy.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.internal.common.zzb;

public interface ServiceInterface extends IInterface {
    abstract class Stub extends zzb implements ServiceInterface {
        public Stub() {super(StringDecoder._se_v1("").intern());}

        /**
         * A null binder gives null. A binder whose local interface is a ServiceInterface is
         * returned as that object. Anything else is wrapped in a new ServiceProxy.
         */
        public static ServiceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface queryLocalInterface = binder.queryLocalInterface(StringDecoder._se_v1("").intern());
                if (queryLocalInterface instanceof ServiceInterface) {
                    return (ServiceInterface) queryLocalInterface;
                }
                return new ServiceProxy(binder);
            }
        }
    }
}
