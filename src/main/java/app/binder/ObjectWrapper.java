/*
 * Carries any Java object across a ServiceInterface boundary and recovers it later. wrap stores
 * the value in a Stub subclass. For a wrapper in the same process, unwrap reads the stored field
 * directly. For any other wrapper, it inspects the class of the binder behind the interface by
 * reflection, requires exactly one non-synthetic declared field, opens it and returns its value.
 */
package app.binder;

import android.os.IBinder;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.internal.Preconditions;

import java.lang.reflect.Field;

public final class ObjectWrapper extends ServiceInterface.Stub {

    /**
     * The only state; wrap passes its argument straight through, so it may be null.
     */
    private final Object wrapped;

    private ObjectWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static ServiceInterface wrap(Object value) {
        return new ObjectWrapper(value);
    }

    public static Object unwrap(ServiceInterface wrapper) {

        if (wrapper instanceof ObjectWrapper) {
            return ((ObjectWrapper) wrapper).wrapped;
        }

        // Remote wrapper: read the binder's single non-synthetic field via reflection.
        IBinder binder = wrapper.asBinder();
        Field[] fields = binder.getClass().getDeclaredFields();
        Field target = null;
        int count = 0;

        // Synthetic fields are skipped; a binder class with two real fields or none is rejected
        // below.
        for (Field field : fields) {
            if (!field.isSynthetic()) {
                count++;
                target = field;
            }
        }

        if (count != 1) {
            // The message ends with the total declared field count, synthetic fields included.
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + fields.length);
        }

        Preconditions.checkNotNull(target);

        // A field whose accessible flag is already set is refused, so setAccessible below only
        // ever opens a field that was closed.
        if (target.isAccessible()) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        target.setAccessible(true);

        // Both reflection failures become IllegalArgumentException with the original as cause, so
        // callers catch one type.
        try {
            return target.get(binder);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern(), e);
        }
    }
}
