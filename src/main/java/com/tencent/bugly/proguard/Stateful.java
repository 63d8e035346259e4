/*
 * Contract for objects that report readiness and activity and can reset.
 */
package com.tencent.bugly.proguard;

public interface Stateful {
  boolean isReady();
  boolean isActive();
  void reset();
}
