/*
 * Callback pair receiving a scene name on entering and on leaving that scene.
 */
package com.tencent.bugly.proguard;

public interface SceneListener {
    void onEnterScene(String sceneName);

    void onExitScene(String sceneName);
}
