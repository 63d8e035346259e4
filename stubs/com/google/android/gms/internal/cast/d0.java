// Stand-in for the cast framework's internal holder (in Play services) that the media
// notification manager hands its media session to; it keeps the session it was given.
package com.google.android.gms.internal.cast;

import android.support.v4.media.session.MediaSessionCompat;

public class d0 {
    private MediaSessionCompat mediaSession;

    public void z1(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }
}
