/*
 * Adds a pending intent and its request code, null and zero by default, to a stack trace record.
 */
package com.tencent.bugly.proguard;

import android.app.PendingIntent;

public final class PendingIntentEntry extends StackTraceRecord {

  public PendingIntent pendingIntent = null;
  public int requestCode = 0;

}
