/*
 * Empty abstract type; m_2's constructor takes one, and k_2 passes null.
 */
package com.google.android.gms.cast;

public abstract class l_2 {
}
