/*
 * Turns media-session commands from a notification or media buttons into calls on the Cast remote
 * media client and session manager that the owning MediaNotificationManager holds. Each handler
 * looks the client up through the owner at call time and does nothing when it is null, so commands
 * that arrive without a session are dropped. Relative seeks go through seekBy, which clamps the
 * target, and then seekTo, which builds the request. Custom actions that are not matched are
 * rebroadcast to the owner's receiver component.
 */
package cast.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.cast.MediaSeekOptions;

final class MediaSessionCallback extends MediaSessionCompat.Callback {
    /**
     * Owner that supplies the logger, remote client, session manager, notification options and
     * context; these are read on every call rather than cached.
     */
    final MediaNotificationManager owner;

    MediaSessionCallback(MediaNotificationManager owner) {
        this.owner = owner;
    }

    /**
     * Clamps to zero below and to the stream duration above: at position 55000 with duration
     * 60000, a delta of 30000 gives min(60000, 85000) = 60000, and at 5000 a delta of -30000 gives
     * max(0, -25000) = 0.
     */
    private final void seekBy(long delta) {
        com.google.android.gms.cast.framework.media.RemoteMediaClient remoteMediaClient = MediaNotificationManager.getRemoteMediaClient(owner);
        if (remoteMediaClient == null) {
            return;
        }
        seekTo(Math.min(remoteMediaClient.getStreamDuration(), Math.max(0L, remoteMediaClient.getApproximateStreamPosition() + delta)));
    }

    /**
     * onSeekTo passes its position straight here, without the clamping that seekBy applies.
     */
    private final void seekTo(long position) {
        com.google.android.gms.cast.framework.media.RemoteMediaClient remoteMediaClient = MediaNotificationManager.getRemoteMediaClient(owner);
        if (remoteMediaClient == null) {
            return;
        }
        MediaSeekOptions.Builder builder = new MediaSeekOptions.Builder();
        builder.setPosition(position);
        remoteMediaClient.seek(builder.build());
    }

    @Override
    public final void onSkipToPrevious() {
        MediaNotificationManager.getLogger().d(StringDecoder.xorDecode("").intern(), new Object[0]);
        MediaNotificationManager owner = this.owner;
        if (MediaNotificationManager.getRemoteMediaClient(owner) != null) {
            MediaNotificationManager.getRemoteMediaClient(owner).queuePrev(null);
        }
    }

    @Override
    public final void onCustomAction(String action, Bundle bundle) {
        MediaNotificationManager.getLogger().d(StringDecoder.xorDecode("").intern(), action);
        long skipStepMs;
        // The hash picks a candidate branch and equals confirms it; an action whose hash matches
        // but whose string differs falls through to the broadcast, like any unknown action.
        int hashCode = action.hashCode();
        if (hashCode == -1699820260) {
            if (action.equals(StringDecoder.xorDecode("").intern())) {
                skipStepMs = MediaNotificationManager.getNotificationOptions(this.owner).getSkipStepMs();
                seekBy(-skipStepMs);
                return;
            }
        } else if (hashCode == -668151673) {
            if (action.equals(StringDecoder.xorDecode("").intern())) {
                MediaNotificationManager owner = this.owner;
                if (MediaNotificationManager.getSessionManager(owner) != null) {
                    // endCurrentSession(true) also stops casting on the receiver, while the next
                    // branch passes false.
                    MediaNotificationManager.getSessionManager(owner).endCurrentSession(true);
                }
                // Returns even when no session manager exists, so a matched action is never
                // rebroadcast.
                return;
            }
        } else if (hashCode == -124479363) {
            if (action.equals(StringDecoder.xorDecode("").intern())) {
                MediaNotificationManager owner2 = this.owner;
                if (MediaNotificationManager.getSessionManager(owner2) != null) {
                    MediaNotificationManager.getSessionManager(owner2).endCurrentSession(false);
                    return;
                }
                return;
            }
        } else if (hashCode == 1362116196) {
            if (action.equals(StringDecoder.xorDecode("").intern())) {
                skipStepMs = MediaNotificationManager.getNotificationOptions(this.owner).getSkipStepMs();
                seekBy(skipStepMs);
                return;
            }
        }
        // Unhandled actions are forwarded as a broadcast to the receiver component
        Intent intent = new Intent(action);
        // An explicit broadcast to the owner's receiver component, with the action string as the
        // intent action; the bundle is not attached.
        intent.setComponent(MediaNotificationManager.getMediaIntentReceiverComponent(this.owner));
        MediaNotificationManager.getContext(this.owner).sendBroadcast(intent);
    }

    @Override
    public final boolean onMediaButtonEvent(Intent intent) {
        MediaNotificationManager.getLogger().d(StringDecoder.xorDecode("").intern(), new Object[0]);
        KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(StringDecoder.xorDecode("").intern());
        if (keyEvent != null) {
            // 126 and 127 are KeyEvent.KEYCODE_MEDIA_PLAY and KEYCODE_MEDIA_PAUSE; either one
            // toggles playback, and other keys are ignored.
            if (keyEvent.getKeyCode() == 127 || keyEvent.getKeyCode() == 126) {
                MediaNotificationManager owner = this.owner;
                if (MediaNotificationManager.getRemoteMediaClient(owner) != null) {
                    MediaNotificationManager.getRemoteMediaClient(owner).togglePlayback();
                }
            }
        }
        // Returns true in every case, even with no key event or another key code, so the default
        // media-button handling never runs.
        return true;
    }

    @Override
    public final void onPause() {
        MediaNotificationManager.getLogger().d(StringDecoder.xorDecode("").intern(), new Object[0]);
        // Play and pause both call togglePlayback, so the resulting state depends on the
        // receiver's current state.
        MediaNotificationManager owner = this.owner;
        if (MediaNotificationManager.getRemoteMediaClient(owner) != null) {
            MediaNotificationManager.getRemoteMediaClient(owner).togglePlayback();
        }
    }

    @Override
    public final void onPlay() {
        MediaNotificationManager.getLogger().d(StringDecoder.xorDecode("").intern(), new Object[0]);
        MediaNotificationManager owner = this.owner;
        if (MediaNotificationManager.getRemoteMediaClient(owner) != null) {
            MediaNotificationManager.getRemoteMediaClient(owner).togglePlayback();
        }
    }

    @Override
    public final void onSeekTo(long position) {
        MediaNotificationManager.getLogger().d(StringDecoder.xorDecode("").intern(), position);
        seekTo(position);
    }

    @Override
    public final void onSkipToNext() {
        MediaNotificationManager.getLogger().d(StringDecoder.xorDecode("").intern(), new Object[0]);
        MediaNotificationManager owner = this.owner;
        if (MediaNotificationManager.getRemoteMediaClient(owner) != null) {
            MediaNotificationManager.getRemoteMediaClient(owner).queueNext(null);
        }
    }
}
