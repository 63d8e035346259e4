package com.tencent.bugly.common.replay;

/** The screen replay's options: the recording quality the replay configuration chooses. */
public class BuglyReplayOptions {
    public enum BuglyReplayQuality {
        LOW,
        MEDIUM,
        HIGH
    }
}
