/*
 * Empty abstract base type with only a public no-argument constructor.
 */
package com.tencent.bugly.proguard;

public abstract class AbstractRecord {
    public AbstractRecord() {
    }
}
