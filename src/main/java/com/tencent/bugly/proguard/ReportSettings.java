/*
 * Mutable holder of six report settings: sampling rate, min and max interval, size limit, an
 * enabled switch and a tag. The constructor and reset assign the same defaults and must stay in
 * step.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class ReportSettings
{
  public boolean enabled;
  public long maxIntervalMs;
  public long minIntervalMs;
  public float samplingRate;
  public long sizeLimit;
  public String tag;
  
  public ReportSettings()
  {
    samplingRate = 0.1F;
    minIntervalMs = 200;
    maxIntervalMs = 3000;
    sizeLimit = 52;
    enabled = true;
    tag = StringDecoder.xorDecode("").intern();
  }
  
  /**
   * A null source leaves this object unchanged. The tag reference is shared, not copied.
   */
  public void copyFrom(ReportSettings paramReportSettings)
  {
    if (paramReportSettings == null) {
      return;
    }
    float f1 = paramReportSettings.samplingRate;
    samplingRate = f1;
    long l1 = paramReportSettings.minIntervalMs;
    minIntervalMs = l1;
    long l2 = paramReportSettings.maxIntervalMs;
    maxIntervalMs = l2;
    long l3 = paramReportSettings.sizeLimit;
    sizeLimit = l3;
    boolean bool = paramReportSettings.enabled;
    enabled = bool;
    String str = paramReportSettings.tag;
    tag = str;
  }
  
  public void reset()
  {
    samplingRate = 0.1F;
    minIntervalMs = 200;
    maxIntervalMs = 3000;
    sizeLimit = 52;
    enabled = true;
    String str = StringDecoder.xorDecode("").intern();
    tag = str;
  }
  
  @Override
  public String toString()
  {
    // Order is sampling rate, min interval, size limit, max interval, enabled, then the tag
    // through appendPair.
    StringBuilder localStringBuilder = new StringBuilder(StringDecoder.xorDecode("").intern()).append(samplingRate);
    String str1 = StringDecoder.xorDecode("").intern();
    localStringBuilder.append(str1).append(minIntervalMs).append(str1).append(sizeLimit).append(str1).append(maxIntervalMs).append(str1).append(enabled).append(str1);
    String str2 = StringDecoder.xorDecode("").intern();
    return StringAppender.appendPair(localStringBuilder, tag, str2);
  }
}
