package com.google.android.gms.cast;

/**
 * Holds a resource identifier.
 */
public abstract class g_2 {
	public static final int a;

	static {
		a = 2131951810;
	}
}
