/*
 * Callback that receives one elapsed value through onElapsed.
 */
package com.tencent.bugly.proguard;

public interface ElapsedCallback
{
  void onElapsed(long elapsed);
}
