/*
 * A predicate contract that tests a JSONObject against a PluginCombination and returns a boolean.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.PluginCombination;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public interface JsonFilter {

    boolean filter(JSONObject jsonObject, @NotNull PluginCombination  cache);
}
