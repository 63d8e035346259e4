package com.tencent.bugly.common.util;

/** Class names of the objects the monitor looks at. */
public class ClassUtil {

    /** Whether obj's class, or one of its superclasses, has the given name. */
    public static boolean objectIsInstanceClass(Object obj, String className) {
        if (obj == null || className == null) {
            return false;
        }
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            if (className.equals(c.getName())) {
                return true;
            }
        }
        return false;
    }

    /** obj's class name, with the index after it when one is given. */
    public static String getClassName(Object obj, Integer index) {
        String name = obj == null ? "null" : obj.getClass().getName();
        return index == null ? name : name + "[" + index + "]";
    }
}
