// Stand-in for the cast framework's internal Handler subclass (in Play services).
package com.google.android.gms.internal.cast;

import android.os.Handler;
import android.os.Looper;

public class f2_2 extends Handler {
    public f2_2(Looper looper) {
        super(looper);
    }
}
