package com.tencent.bugly.common.util;

/** Class checks by name, for classes the monitor does not link against. */
public class ClassUtil {

    /** Whether the object's class, or one of its superclasses, has the given name. */
    public static boolean objectIsInstanceClass(Object object, String className) {
        if (object == null || className == null) {
            return false;
        }
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            if (className.equals(type.getName())) {
                return true;
            }
        }
        return false;
    }
}
