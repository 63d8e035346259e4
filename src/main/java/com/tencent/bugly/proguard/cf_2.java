package com.tencent.bugly.proguard;

/** One entry of the monitor's configuration, looked up by name. */
public abstract class cf_2 {
}
