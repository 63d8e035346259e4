/*
 * Static helpers for Cast media notifications. They choose skip-button drawable ids from
 * NotificationOptions according to the skip step, pick the metadata key that supplies a display
 * title, and fetch queue items or ids from a zzg provider. The only shared state is the logger,
 * which the queue fetchers use when they turn a RemoteException into a logged error and a null
 * result.
 */
package cast.notification;

import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.cast.framework.media.zzg;

import java.util.List;

public abstract class MediaUtils {
    private static final com.google.android.gms.cast.internal.Logger logger = new com.google.android.gms.cast.internal.Logger(StringDecoder.xorDecode("").intern());

    /**
     * Only steps of exactly 10000 and 30000 have dedicated icons; any other value, such as 15000,
     * keeps the generic forward drawable.
     */
    public static int getForwardIconResId(NotificationOptions notificationOptions, long j) {
        int forwardDrawableResId = notificationOptions.getForwardDrawableResId();
        if (j == 10000) {
            forwardDrawableResId = notificationOptions.getForward10DrawableResId();
        } else if (j == 30000) {
            forwardDrawableResId = notificationOptions.getForward30DrawableResId();
        }
        return forwardDrawableResId;
    }

    /**
     * Applies the same 10000/30000 rule to the other resource set, read through zzd, zzb and zzc.
     */
    public static int getCompactForwardIconResId(NotificationOptions notificationOptions, long j) {
        int zzd = notificationOptions.zzd();
        if (j == 10000) {
            zzd = notificationOptions.zzb();
        } else if (j == 30000) {
            zzd = notificationOptions.zzc();
        }
        return zzd;
    }

    /**
     * Mirrors the forward choice: 30000 picks the rewind-30 drawable, and 20000 falls back to the
     * generic one.
     */
    public static int getRewindIconResId(NotificationOptions notificationOptions, long j) {
        int rewindDrawableResId = notificationOptions.getRewindDrawableResId();
        if (j == 10000) {
            rewindDrawableResId = notificationOptions.getRewind10DrawableResId();
        } else if (j == 30000) {
            rewindDrawableResId = notificationOptions.getRewind30DrawableResId();
        }
        return rewindDrawableResId;
    }

    /**
     * Applies the same rule to the rewind set read through zzj, zzh and zzi.
     */
    public static int getCompactRewindIconResId(NotificationOptions notificationOptions, long j) {
        int zzj = notificationOptions.zzj();
        if (j == 10000) {
            zzj = notificationOptions.zzh();
        } else if (j == 30000) {
            zzj = notificationOptions.zzi();
        }
        return zzj;
    }

    /**
     * Starts from a default key and keeps it whenever the metadata contains it; otherwise the
     * media type picks a replacement.
     */
    public static String getDisplayTitle(MediaMetadata mediaMetadata) {
        String string = StringDecoder.xorDecode("").intern();
        if (!mediaMetadata.containsKey(string)) {
            int mediaType = mediaMetadata.getMediaType();
            if (mediaType == 1) {
                string = StringDecoder.xorDecode("").intern();
            } else if (mediaType != 2) {
                String sharedKey = StringDecoder.xorDecode("").intern();
                // Type 4 takes the shared key unconditionally, while type 3 tries the shared key
                // and then two candidates in order, keeping the default if none is present;
                // unlisted types keep the default.
                if (mediaType != 3) {
                    if (mediaType == 4) {
                        string = sharedKey;
                    }
                } else if (!mediaMetadata.containsKey(sharedKey)) {
                    String candidateKey = StringDecoder.xorDecode("").intern();
                    if (!mediaMetadata.containsKey(candidateKey)) {
                        candidateKey = StringDecoder.xorDecode("").intern();
                        if (mediaMetadata.containsKey(candidateKey)) {
                            string = candidateKey;
                        }
                    } else {
                        string = candidateKey;
                    }
                } else {
                    string = sharedKey;
                }
            } else {
                string = StringDecoder.xorDecode("").intern();
            }
        }
        // The chosen key may still be missing from the metadata, and then no title string is
        // found.
        return mediaMetadata.getString(string);
    }

    /**
     * Returns null when the remote call fails, so callers must handle null as well as the list
     * that zzf returns.
     */
    public static List getQueueItems(zzg provider) {
        try {
            return provider.zzf();
        } catch (RemoteException e2) {
            com.google.android.gms.cast.internal.Logger log = logger;
            Object[] objArr = new Object[2];
            objArr[0] = StringDecoder.xorDecode("").intern();
            objArr[1] = zzg.class.getSimpleName();
            log.e(e2, StringDecoder.xorDecode("").intern(), objArr);
            return null;
        }
    }

    /**
     * Handles failure the same way as getQueueItems, for the id array from zzg.
     */
    public static int[] getQueueItemIds(zzg provider) {
        try {
            return provider.zzg();
        } catch (RemoteException e2) {
            com.google.android.gms.cast.internal.Logger log = logger;
            Object[] objArr = new Object[2];
            objArr[0] = StringDecoder.xorDecode("").intern();
            objArr[1] = zzg.class.getSimpleName();
            log.e(e2, StringDecoder.xorDecode("").intern(), objArr);
            return null;
        }
    }
}
