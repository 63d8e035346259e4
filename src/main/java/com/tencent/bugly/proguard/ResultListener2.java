/*
 * Single-method callback that takes a plugin combination.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.PluginCombination;

public interface ResultListener2 {
  void onResult(PluginCombination moduleConfigCache);
}
