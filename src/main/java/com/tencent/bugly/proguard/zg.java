/*
 * Interface extending je_2 with no members of its own.
 */
package com.tencent.bugly.proguard;

public interface zg extends je_2 { }
