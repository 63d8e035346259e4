package com.tencent.bugly.proguard;

public interface LevelConstants {
    int LEVEL_ONE = 1;
}
