/*
 * Subclass of e_2 whose f and g overrides both return 1.
 */
package com.tencent.bugly.proguard;

public class zi extends e_2 {
	@Override
	public int f() { return 1; }
	
	@Override
	public int g() { return 1; }
}
