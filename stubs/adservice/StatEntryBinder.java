package adservice;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stands in for the advertising-id service's binder glue in Play services: hands back the
 * service's interface when the bound binder holds one in this process (no remote proxy; the real
 * service runs in another app that no host here has).
 */
public final class StatEntryBinder {

    private StatEntryBinder() {
    }

    public static StatEntry fromBinder(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(StatEntry.class.getName());
        return local instanceof StatEntry ? (StatEntry) local : null;
    }
}
