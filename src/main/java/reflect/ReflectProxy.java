/*
 * Loads a class by name and steps from it to a static field's value or a static method's return
 * value. Each step returns a new proxy typed by the runtime class of the value found, or Object
 * when that value is null, so the next step looks up members on that class. Any failure, a missing
 * member included, is rethrown as ReflectException. get returns the held value cast to whatever
 * type the caller expects.
 */
package reflect;

import com.tencent.tpns.reflecttools.ReflectException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Fluent reflection on a class found by name: a static field's value or a static method's result. */
public class ReflectProxy {
    private final Class<?> type;
    private final Object value;

    private ReflectProxy(Class<?> type, Object value) {
        this.type = type;
        this.value = value;
    }

    public static ReflectProxy onClass(String name) throws ReflectException {
        try {
            return new ReflectProxy(Class.forName(name), null);
        } catch (Throwable t) {
            throw new ReflectException(t);
        }
    }

    public ReflectProxy field(String name) throws ReflectException {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            Object v = f.get(null);
            return new ReflectProxy(v == null ? Object.class : v.getClass(), v);
        } catch (Throwable t) {
            throw new ReflectException(t);
        }
    }

    /** Calls the static method of that name whose parameters take the arguments. */
    public ReflectProxy call(String name, Object... args) throws ReflectException {
        try {
            for (Method m : type.getDeclaredMethods()) {
                // Matching is by name and argument count only. Whichever matching method the array
                // lists first is invoked, and if its parameter types don't accept the arguments,
                // invoke fails instead of the loop trying the next one.
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    Object v = m.invoke(null, args);
                    return new ReflectProxy(v == null ? Object.class : v.getClass(), v);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (Throwable t) {
            throw new ReflectException(t);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) value;
    }
}
