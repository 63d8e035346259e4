/*
 * Holds three independent boolean flags, each starting false.
 */
package com.tencent.bugly.proguard;

public class FlagHolder {
    public boolean flagOne = false;
    public boolean flagTwo = false;
    public boolean flagThree = false;

    public FlagHolder() {
    }
}
