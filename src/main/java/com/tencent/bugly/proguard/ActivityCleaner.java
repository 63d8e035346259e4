/*
 * Walks a destroyed activity's decor view tree depth first and clears each view's background
 * drawable callback.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** Unhooks a destroyed activity's view tree: its drawables stop calling back into the views. */
public class ActivityCleaner {

    public static void clean(Activity activity, String tag) {
        Window window = activity.getWindow();
        // peekDecorView returns null instead of creating a decor view, so an activity whose window
        // never built one is skipped.
        if (window != null && window.peekDecorView() != null) {
            unbind(window.peekDecorView());
        }
    }

    private static void unbind(View view) {
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses into every child, so nested groups at any depth are reached.
            for (int i = 0; i < group.getChildCount(); i++) {
                unbind(group.getChildAt(i));
            }
        }
    }
}
