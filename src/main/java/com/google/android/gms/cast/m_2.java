/*
 * Base for u1_2 listeners that handle only some callbacks: b1, f and x throw
 * UnsupportedOperationException unless a subclass such as k_2 overrides them.
 */
package com.google.android.gms.cast;

import android.view.Surface;

abstract class m_2 extends com.google.android.gms.internal.cast.u1_2 {
    m_2(l_2 base) {
    }

    @Override
    public void b1(int labelResId, int displayId, Surface surface) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void f(boolean isActive) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void x() {
        throw new UnsupportedOperationException();
    }
}
