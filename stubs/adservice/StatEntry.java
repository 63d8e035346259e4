package adservice;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stands in for the advertising-id service's binder interface inside Play services (another app,
 * which no host here runs): the two calls that app.adinfo.AdvertisingIdClient makes on it.
 */
public interface StatEntry extends IInterface {

    String getAdvertisingId() throws RemoteException;

    boolean isLimitAdTracking(boolean defaultValue) throws RemoteException;
}
