/*
 * Tracks the current activity and an optional named scene, reports which of them is in effect, and
 * keeps a ring of recent names. The effective name is the scene name when it is non-empty,
 * otherwise the activity's simple name. notifySceneChanged compares that name with
 * lastSceneOrActivity and calls the change listeners only when it differs. setActivity, enterScene
 * and exitScene each update state, record history and then notify. The activity is held through a
 * WeakReference, so getActivity can return null once it is collected.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;

public class SceneTracker {
    public static final SceneTracker INSTANCE = new SceneTracker();
    public static final int MAX_HISTORY = 10;
    public WeakReference<Activity> currentActivity = null;
    public String activitySimpleName = "";
    public String activityClassName = "";
    public String sceneName = "";
    public final CopyOnWriteArraySet<SceneListener> sceneListeners;
    public final CopyOnWriteArraySet<RecordListener> sceneChangeListeners;

    /**
     * A ring of MAX_HISTORY slots filled with empty strings so reads never see null. historyIndex
     * points at the newest entry and stays -1 until the first record.
     */
    public final String[] sceneHistory;

    public int historyIndex = -1;

    public String lastSceneOrActivity = "";

    /**
     * 获取当前Activity的实例。
     */
    public static Activity getCurrentActivity() {
        return INSTANCE.getActivity();
    }

    /**
     * 获取当前Activity名称。
     */
    public static String getCurrentActivitySimpleName() {
        return INSTANCE.getActivitySimpleName();
    }

    /**
     * 获取当前生效的场景或者Activity，两个只能取一个。
     */
    public static String getCurrentSceneOrActivityName() {
        return INSTANCE.getSceneOrActivityName();
    }

    public static SceneTracker getInstance() {
        return INSTANCE;
    }

    public SceneTracker() {
        sceneListeners = new CopyOnWriteArraySet<>();
        sceneChangeListeners = new CopyOnWriteArraySet<>();
        sceneHistory = new String[MAX_HISTORY];
        Arrays.fill(sceneHistory, "");
    }

    public void notifySceneChanged() {

        String m = getSceneOrActivityName();

        if (!TextUtils.equals(m, lastSceneOrActivity)) {
            lastSceneOrActivity = m;
            for (RecordListener recordListener : sceneChangeListeners) {
                recordListener.onSceneChanged(lastSceneOrActivity);
            }
        }
    }

    public void setActivity(Activity activity) {
        Activity m = null;
        if (currentActivity != null) {
            m = currentActivity.get();
        }
        // A null activity, or the same instance that is still referenced, is ignored; a new
        // instance of the same class replaces the old one.
        if (activity == null || (currentActivity != null && m == activity)) {
            return;
        }
        currentActivity = new WeakReference<>(activity);
        activityClassName = activity.getClass().getName();
        activitySimpleName = activity.getClass().getSimpleName();

        // While a scene is active, the activity class is not recorded, so the history shows the
        // scene instead.
        if (!hasScene()) {
            recordScene(activityClassName);
        }

        notifySceneChanged();
    }

    public void addSceneChangeListener(RecordListener l) {
        sceneChangeListeners.add(l);
    }

    public void addSceneListener(SceneListener sceneListener) {
        sceneListeners.add(sceneListener);
    }

    public void recordScene(String scene) {
        // Consecutive duplicates collapse, so recording the same name twice in a row leaves one
        // entry.
        if (historyIndex >= 0 && TextUtils.equals(scene, sceneHistory[historyIndex])) {
            return;
        }
        // The index wraps at 10: after slot 9 the next write goes to slot 0 and overwrites the
        // oldest entry.
        historyIndex = (historyIndex + 1) % MAX_HISTORY;
        sceneHistory[historyIndex] = scene;
    }

    public String getSceneHistory() {
        StringBuilder historyString = new StringBuilder(12 * 10);

        if (historyIndex >= 0) {
            int readIndex;
            for (int i = 0; i < MAX_HISTORY; i++) {
                // Walks from newest to oldest; with historyIndex 2, the slots read are 2, 1, 0, 9
                // and so on down to 3. Empty slots are skipped, and every appended name, including
                // the last, is followed by the separator.
                readIndex = (historyIndex - i + MAX_HISTORY) % MAX_HISTORY;
                if (!TextUtils.isEmpty(sceneHistory[readIndex])) {
                    historyString.append(sceneHistory[readIndex]).append(StringDecoder.xorDecode("").intern());
                }
            }
        }

        return historyString.toString();
    }

    public void removeSceneChangeListener(RecordListener l) {
        sceneChangeListeners.remove(l);
    }

    public void removeSceneListener(SceneListener sceneListener) {
        sceneListeners.remove(sceneListener);
    }

    /**
     * 记录进入了某一个场景或者层次的页面等；
     */
    public void enterScene(String scene) {
        if (TextUtils.isEmpty(scene)) {
            return;
        }
        sceneName = scene;

        recordScene(sceneName);
        for (SceneListener listener : sceneListeners) {
            listener.onEnterScene(scene);
        }
        notifySceneChanged();
    }

    /**
     * 记录退出某一个场景或者层次的页面等；
     */
    public void exitScene(String scene) {
        // An exit for a different scene is ignored, while a null argument exits whichever scene is
        // active.
        if (scene != null && !scene.equals(sceneName)) {
            return;
        }
        sceneName = "";

        // After leaving a scene, the activity class name is recorded again, so the history returns
        // to the activity.
        if (!TextUtils.isEmpty(activityClassName))
            recordScene(activityClassName);
        for (SceneListener listener : sceneListeners) {
            listener.onExitScene(scene);
        }
        notifySceneChanged();
    }

    /**
     * 獲取當前場景，或者當前的Activity的名稱；
     */
    public String getSceneOrActivityName() {
        String scene = getSceneName();
        return TextUtils.isEmpty(scene) ? getActivitySimpleName() : scene;
    }

    public String getSceneName() {
        return sceneName;
    }

    public Activity getActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public String getActivitySimpleName() {
        return activitySimpleName;
    }

    public boolean hasScene() {
        return !TextUtils.isEmpty(sceneName);
    }
}
