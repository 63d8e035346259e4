// Stand-in for the cast framework's internal PendingIntent flag constant (in Play services).
package com.google.android.gms.internal.cast;

import android.app.PendingIntent;

public final class z1_2 {
    public static final int a = PendingIntent.FLAG_IMMUTABLE;

    private z1_2() {
    }
}
