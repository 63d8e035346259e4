package com.tencent.bugly.proguard;

/** The launch monitor's verdict on an activity that came up during a launch. */
public class ResultHolder {
    public enum Result {
        /** The launch ended with this activity. */
        COMPLETED,
        /** The launch cannot be measured. */
        INVALID
    }
}
