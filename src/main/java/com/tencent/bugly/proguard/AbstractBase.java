/*
 * Empty abstract base type with no members, state or behavior of its own.
 */
package com.tencent.bugly.proguard;

public abstract class AbstractBase {}
