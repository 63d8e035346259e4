/*
 * Reads one runtime statistic from android.os.Debug as a long, reporting failure through negative
 * codes instead of exceptions.
 */
package com.tencent.bugly.proguard;

import android.os.Debug;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;

public class ElapsedClock {
  public final static long ERROR_CODE_EXCEPTION = -1000;
  public final static long ERROR_CODE_UNSUPPORTED = -2000;

  public static final String EMPTY = "";

  /**
   * A non-negative parsed value is returned as is. A negative value, or Android not over M, gives
   * -2000. A null or non-numeric stat makes Long.parseLong throw, which is logged and gives -1000.
   */
  public static long getRuntimeStatValue() {
    try {
      if (AndroidVersion.isOverM()) {
        String statName = StringDecoder._se_v1("").intern();

        String stat = Debug.getRuntimeStat(statName);

        long result = Long.parseLong(stat);
        if (result >= 0) {
          return result;
        }
      }
      return ERROR_CODE_UNSUPPORTED;
    } catch (Throwable e) {
      String tag = StringDecoder._se_v1("").intern();
      app.logging.Logger2.INSTANCE.logThrowable(tag, e);
    }
    return ERROR_CODE_EXCEPTION;
  }

}
