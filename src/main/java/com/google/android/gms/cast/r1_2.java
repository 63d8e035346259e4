/*
 * Empty public class implementing a_2.b_2, with only a no-argument constructor.
 */
package com.google.android.gms.cast;

public final class r1_2 implements a_2.b_2 {

	public r1_2() {
	}

}
