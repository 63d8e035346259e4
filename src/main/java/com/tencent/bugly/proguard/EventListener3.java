/*
 * Plugin callback contract for receiving event and error messages, each carrying a type id and
 * crash type.
 */
package com.tencent.bugly.proguard;

public interface EventListener3 extends PluginTypes.Plugin {
    /**
     * 事件信息回调
     */
    void onLogInfo(String typeId, int crashType, String message);

    /**
     * 报错信息回调
     */
    void onLogError(String typeId, int crashType, String message);
}
