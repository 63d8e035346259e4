package com.tencent.bugly.proguard;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The user's current stage (scene) that reports carry, and the listeners told when it changes. */
public class g_2 {
    private static final g_2 INSTANCE = new g_2();
    private static volatile String stage;
    private final List<StageChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static g_2 h() {
        return INSTANCE;
    }

    public static String e() {
        return stage;
    }

    public void a(StageChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** A scene begins: it becomes the stage. */
    public void b(String scene) {
        stage = scene;
        for (StageChangeListener listener : listeners) {
            listener.a(scene);
        }
    }

    /** A scene ends: the stage is cleared if it was that scene. */
    public void c(String scene) {
        if (scene != null && scene.equals(stage)) {
            stage = null;
            for (StageChangeListener listener : listeners) {
                listener.a(null);
            }
        }
    }
}
