package com.tencent.rmonitor.memory.leakdetect;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/** Drops references that system services keep to a destroyed activity. */
public class ActivityLeakSolution {
    private static final String[] IMM_VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    /** The input method manager keeps the last focused views; clear those that belong to the activity. */
    public static void fixInputMethodManagerLeak(Activity activity) {
        Object imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(imm instanceof InputMethodManager)) {
            return;
        }
        for (String name : IMM_VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
                // a field this release does not have
            }
        }
    }

    /** The audio manager keeps the context it was first asked from; give it the application's instead. */
    public static void fixAudioManagerLeak(Activity activity) {
        try {
            Object am = activity.getSystemService(Context.AUDIO_SERVICE);
            if (!(am instanceof AudioManager)) {
                return;
            }
            Field field = AudioManager.class.getDeclaredField("mOriginalContext");
            field.setAccessible(true);
            if (field.get(am) == activity) {
                field.set(am, activity.getApplicationContext());
            }
        } catch (Throwable ignored) {
            // a field this release does not have
        }
    }
}
