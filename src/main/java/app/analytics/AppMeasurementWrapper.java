/*
 * Forwards analytics calls to one r2_2 instance supplied at construction. Each public method other
 * than the constructor calls exactly one method of that instance with the caller's arguments and
 * returns any result unchanged, adding no checks or state of its own.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.r2_2;
import com.google.android.gms.measurement.internal.z7_2;

import java.util.List;
import java.util.Map;

public class AppMeasurementWrapper {
    private final r2_2 service;

    public AppMeasurementWrapper(r2_2 service) {
        this.service = service;
    }

    public void logEvent(String origin, String name, Bundle params) {
        service.w(origin, name, params);
    }

    public Map getUserProperties(String origin, String name, boolean includeInternal) {
        return service.i(origin, name, includeInternal);
    }

    /**
     * The caller's value is passed on with a fixed true as the last argument, so callers of this
     * wrapper cannot choose that flag.
     */
    public void setUserProperty(String origin, String name, Object value) {
        service.z(origin, name, value, true);
    }

    public void setConditionalUserProperty(Bundle conditionalUserProperty) {
        service.m(conditionalUserProperty);
    }

    public void clearConditionalUserProperty(String origin, String name, Bundle conditionalUserProperty) {
        service.H(origin, name, conditionalUserProperty);
    }

    public List getConditionalUserProperties(String origin, String prefix) {
        return service.h(origin, prefix);
    }

    public int getMaxUserProperties(String origin) {
        return service.a(origin);
    }

    public final void setMeasurementEnabled(boolean enabled) {
        service.A(enabled);
    }

    public void registerMeasurementListener(MeasurementListener listener) {
        service.s(listener);
    }

    /**
     * Lets callers register listeners through this class's own type; any implementation must also
     * satisfy z7_2, which it extends.
     */
    public interface MeasurementListener extends z7_2 {
    }
}
