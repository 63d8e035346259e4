/*
 * Recognises one exact drawable class by reflection, fetches its constant state, and reports the
 * intrinsic size of one child drawable held in that state. The static block resolves two classes,
 * a public method and two declared fields once, at class load. convertBackground checks the
 * drawable's class, invokes the method, checks the state's class and passes the state to
 * extractFrame, which reads two parallel arrays from it. convertDrawable always returns null, so
 * only backgrounds give a result.
 */
package com.tencent.bugly.proguard;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads the size of a drawable held inside a container drawable, looked up by reflection.
 */
public class DrawableStateReader extends DrawableConverter {

    public static final String EMPTY_STRING = "";

    public static final int TYPE_NONE = 0;
    public static final int TYPE_SOLID = 1;
    public static final int TYPE_GRADIENT = 2;
    public static final int TYPE_BITMAP = 3;
    public static final int TYPE_NINE_PATCH = 4;
    public static final int TYPE_LAYER = 5;
    public static final int TYPE_CUSTOM = 6;

    public static Class<?> containerClass;

    public static Class<?> stateClass;

    public static Method getConstantStateMethod;

    public static Field childFlagsField;

    public static Field childrenField;

    static {
        // Lookups run in order and the first failure skips the rest, leaving the later handles
        // null; callers then just get null from convertBackground.
        try {
            containerClass = Class.forName(
                    StringDecoder._se_v1("").intern());
            stateClass = Class.forName(
                    StringDecoder._se_v1("").intern());
            getConstantStateMethod = containerClass.getMethod(
                    StringDecoder._se_v1("").intern());
            getConstantStateMethod.setAccessible(true);

            childFlagsField = stateClass.getDeclaredField(
                    StringDecoder._se_v1("").intern());
            // getDeclaredField finds only fields declared on the state class itself, and
            // setAccessible lets them be read even when they are not public.
            childFlagsField.setAccessible(true);
            childrenField = stateClass.getDeclaredField(
                    StringDecoder._se_v1("").intern());
            childrenField.setAccessible(true);
        } catch (Throwable e) {
            app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(),
                    e.toString());
        }
    }

    @Nullable
    @Override
    public TaskResult convertDrawable(@Nullable Drawable drawable) {
        return null;
    }

    @Nullable
    @Override
    public TaskResult convertBackground(@Nullable Drawable drawable) {
        // The test is an exact class match, so subclasses are rejected; if the class lookup
        // failed, containerClass is null and no drawable matches, since getClass never returns
        // null.
        if (drawable != null && drawable.getClass() == containerClass) {
            try {
                Object state = getConstantStateMethod.invoke(drawable);
                if (state != null && state.getClass() == stateClass) {
                    return extractFrame(state);
                }
            } catch (Throwable e) {
                app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(),
                        e.toString());
            }
        }
        return null;
    }

    @Nullable
    public final TaskResult extractFrame(Object state) {
        try {
            boolean[] flags = (boolean[]) childFlagsField.get(state);
            Drawable[] children = (Drawable[]) childrenField.get(state);
            // The arrays are read as parallel, one flag per child; at least six entries are
            // required, yet only index 2 is used, and only when its flag is true and the drawable
            // is non-null.
            if (flags != null
                    && children != null
                    && flags.length == children.length
                    && children.length >= 6) {
                Drawable largest = children[2];
                if (flags[2] && largest != null) {
                    return new TaskResult(1,
                            largest.getIntrinsicWidth(), largest.getIntrinsicHeight(), 0L);
                }
            }
        } catch (Throwable e) {
            app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(),
                    e.toString());
        }
        return null;
    }
}
