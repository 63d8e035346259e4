/*
 * Callback for a performance sample reported at a scene event, where from is one of the reason
 * constants below.
 */
package com.tencent.bugly.proguard;

import app.perf.stats.PerfSample;

/**
 * 场景变化回调
 */
public interface SceneChangeListener {
    /**
     * 停止回调
     */
    String STOP = "stop";

    /**
     * 切后台引起的回调
     */
    String BACKGROUND = "background";

    /**
     * 场景切换引起的回调
     */
    String CHANGE_SCENE = "changeScene";

    /**
     * 场景停留时间过长产生的回调
     */
    String LONG_TIME = "longTime";

    void onReport(PerfSample record, String from);
}
