/*
 * Mirrors a remote Cast media client into an Android MediaSessionCompat and drives a reconnection
 * notification and a reconnection service. attachToSession checks its inputs, registers a status
 * listener on the client, can create and activate the media session, and then calls
 * updateSessionState. updateSessionState and onDeviceChanged feed updatePlaybackState, which
 * builds the playback state, its action bits, custom actions, metadata and artwork loads. Artwork
 * arrives asynchronously and is merged through setArtwork into the session's current metadata.
 * detachFromSession undoes the attachment and releases the session, and the started flag lets
 * attach and detach each take effect once per cycle.
 */
package cast.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.google.android.gms.common.util.PlatformVersion;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.ReconnectionService;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationAction;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.cast.framework.media.zzg;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.internal.cast.d0;
import com.google.android.gms.internal.cast.f2_2;
import com.google.android.gms.internal.cast.z1_2;

import java.util.List;

/**
 * Holds per-attachment state (client, device, media session) that is set in attachToSession and
 * cleared in detachFromSession, next to configuration fixed at construction.
 */
public final class MediaNotificationManager {
    private static final com.google.android.gms.cast.internal.Logger logger;
    public static final int NO_FLAGS;
    private final Context context;
    private final ComponentName expandedControllerComponent;
    private final ComponentName mediaIntentReceiverComponent;
    private final Handler handler;
    /**
     * Retry for a reconnection-service start that failed; it passes false so a retried start that
     * fails again is not rescheduled.
     */
    private final Runnable reconnectRunnable;
    /**
     * Non-null only between a successful attachToSession and detachFromSession; most update paths
     * return early while it is null.
     */
    private com.google.android.gms.cast.framework.media.RemoteMediaClient remoteMediaClient;
    private final com.google.android.gms.cast.framework.media.RemoteMediaClient.Callback mediaListener;
    /**
     * Created only when media sessions are enabled in the cast media options, so it can stay null
     * even while started is true.
     */
    private MediaSessionCompat mediaSession;
    private MediaSessionCompat.Callback mediaSessionCallback;
    private final CastNotificationManager reconnectionHelper;
    private final ImageFetcher imageLoader;
    private final ImageFetcher secondaryImageLoader;
    private final CastOptions castOptions;
    private final NotificationOptions notificationOptions;
    private CastDevice castDevice;
    /**
     * Guards attachToSession against a second attach and makes detachFromSession do nothing unless
     * an attach succeeded.
     */
    private boolean started;
    private final d0 castSession;
    private final com.google.android.gms.cast.framework.SessionManager sessionManager;
    /**
     * The next four custom actions are built lazily by addCustomAction and then reused on every
     * playback-state update.
     */
    private PlaybackStateCompat.CustomAction disconnectAction;
    private PlaybackStateCompat.CustomAction forwardAction;
    private PlaybackStateCompat.CustomAction rewindAction;
    private PlaybackStateCompat.CustomAction stopAction;

    static {
        logger = new com.google.android.gms.cast.internal.Logger(StringDecoder._se_v1("")
                .intern());
        NO_FLAGS = 0;
    }

    public MediaNotificationManager(Context context, CastOptions castOptions,
                                    d0 castSession) {
        super();
        this.context = context;
        this.castOptions = castOptions;
        this.castSession = castSession;
        com.google.android.gms.cast.framework.CastContext castContext = com.google.android.gms.cast.framework.CastContext.getSharedInstance();
        // SessionManager stays null when no shared CastContext exists.
        this.sessionManager = castContext != null ? castContext.getSessionManager() : null;
        CastMediaOptions mediaOptions = castOptions.getCastMediaOptions();
        this.notificationOptions = mediaOptions == null ? null
                : mediaOptions.getNotificationOptions();
        this.mediaListener = new MediaStatusListener(this, null);

        String activityName = mediaOptions == null ? null
                : mediaOptions.getExpandedControllerActivityClassName();
        // An empty or missing class name leaves the component null; without a receiver component
        // attachToSession refuses to attach.
        this.expandedControllerComponent = TextUtils.isEmpty(activityName) ?
                null : new ComponentName(this.context, activityName);
        String receiverName = mediaOptions == null ? null
                : mediaOptions.getMediaIntentReceiverClassName();
        this.mediaIntentReceiverComponent = TextUtils.isEmpty(receiverName) ?
                null : new ComponentName(this.context, receiverName);
        // Two separate fetchers let the display-icon image (index 0) and the album-art image
        // (index 3) load independently, each through its own callback.
        this.imageLoader = new ImageFetcher(context);
        this.imageLoader.setCallback(new ArtworkCallback(this));
        this.secondaryImageLoader = new ImageFetcher(context);
        this.secondaryImageLoader.setCallback(new SecondaryArtworkCallback(this));
        // Bound to the main looper, so the delayed reconnection retry runs on the main thread.
        this.handler = new f2_2(Looper.getMainLooper());
        // Without a valid helper, updatePlaybackState publishes only an empty playback state and
        // no reconnection notification is shown.
        this.reconnectionHelper = CastNotificationManager.isValidOptions(castOptions) ? new CastNotificationManager(context) : null;
        this.reconnectRunnable = () -> startReconnectionService(false);
    }

    // Accessors used by the package's callback classes.
    static ComponentName getMediaIntentReceiverComponent(MediaNotificationManager manager) {
        return manager.mediaIntentReceiverComponent;
    }

    static Context getContext(MediaNotificationManager manager) {
        return manager.context;
    }

    static com.google.android.gms.cast.framework.SessionManager getSessionManager(MediaNotificationManager manager) {
        return manager.sessionManager;
    }

    static NotificationOptions getNotificationOptions(MediaNotificationManager manager) {
        return manager.notificationOptions;
    }

    static com.google.android.gms.cast.framework.media.RemoteMediaClient getRemoteMediaClient(
            MediaNotificationManager manager) {
        return manager.remoteMediaClient;
    }

    static com.google.android.gms.cast.internal.Logger getLogger() {
        return logger;
    }

    /**
     * Entry point for asynchronous artwork results; a result that arrives after detach is dropped
     * because updateMediaArtwork needs a live media session.
     */
    static void setArtwork(MediaNotificationManager manager, Bitmap bitmap, int index) {
        manager.updateMediaArtwork(bitmap, index);
    }

    /**
     * Builds one session custom action for a notification action key and adds it to the builder.
     * Four known keys are matched by hash and then confirmed with equals, and each is built once
     * and cached. Any other key becomes an ad hoc action only when a NotificationAction supplies
     * its description and icon. With a null notificationOptions a known key yields no action, and
     * an unknown key with a null customAction is dropped, so the builder is left unchanged.
     */
    private final void addCustomAction(PlaybackStateCompat.Builder builder, String action,
                                       NotificationAction customAction) {
        PlaybackStateCompat.CustomAction stateAction = null;
        boolean matched = false;
        // The hash only narrows the candidate; the equals check below decides the match, so a
        // colliding string falls through to the generic path.
        switch (action.hashCode()) {
            case -1699820260: {
                String rewindKey = StringDecoder._se_v1("")
                        .intern();
                if (action.equals(rewindKey)) {
                    if (this.rewindAction == null) {
                        if (notificationOptions != null) {
                            long skipStep = notificationOptions.getSkipStepMs();
                            // The skip step in milliseconds picks which rewind resources are used,
                            // so the label and icon follow the configured step length.
                            int imageResId = MediaUtils.getCompactRewindIconResId(notificationOptions, skipStep);
                            int iconResId = MediaUtils.getRewindIconResId(
                                    notificationOptions, skipStep);
                            String contentDescription = this.context.getResources()
                                    .getString(imageResId);
                            this.rewindAction = new PlaybackStateCompat.CustomAction.Builder(rewindKey,
                                    contentDescription,
                                    iconResId)
                                    .build();
                        }
                    }
                    stateAction = this.rewindAction;
                    matched = true;
                }
                break;
            }
            case -668151673: {
                String disconnectKey = StringDecoder._se_v1("")
                        .intern();
                if (action.equals(disconnectKey)) {
                    if (this.disconnectAction == null) {
                        if (notificationOptions != null) {
                            String contentDescription = this.context.getResources()
                                    .getString(notificationOptions.zza());
                            int iconResId = notificationOptions.getDisconnectDrawableResId();
                            this.disconnectAction = new PlaybackStateCompat.CustomAction.Builder(
                                    disconnectKey, contentDescription, iconResId)
                                    .build();
                        }
                    }
                    stateAction = this.disconnectAction;
                    matched = true;
                }
                break;
            }
            case -124479363: {
                String stopKey = StringDecoder._se_v1("")
                        .intern();
                if (action.equals(stopKey)) {
                    if (this.stopAction == null) {
                        if (notificationOptions != null) {
                            String contentDescription = this.context.getResources()
                                    .getString(notificationOptions.zza());
                            int iconResId = notificationOptions.getDisconnectDrawableResId();
                            this.stopAction = new PlaybackStateCompat.CustomAction.Builder(
                                    stopKey, contentDescription, iconResId)
                                    .build();
                        }
                    }
                    stateAction = this.stopAction;
                    matched = true;
                }
                break;
            }
            case 1362116196: {
                String forwardKey = StringDecoder._se_v1("")
                        .intern();
                if (action.equals(forwardKey)) {
                    if (this.forwardAction == null) {
                        if (notificationOptions != null) {
                            long skipStep = notificationOptions.getSkipStepMs();
                            int imageResId = MediaUtils.getCompactForwardIconResId(notificationOptions, skipStep);
                            int iconResId = MediaUtils.getForwardIconResId(notificationOptions, skipStep);
                            String contentDescription = this.context.getResources()
                                    .getString(imageResId);
                            this.forwardAction = new PlaybackStateCompat.CustomAction.Builder(forwardKey,
                                    contentDescription,
                                    iconResId)
                                    .build();
                        }
                    }
                    stateAction = this.forwardAction;
                    matched = true;
                }
                break;
            }
            default:
                break;
        }
        // Only reached for keys that are not among the four known ones, or a known key whose hash
        // matched but whose text did not.
        if (!matched && customAction != null) {
            stateAction = new PlaybackStateCompat.CustomAction.Builder(
                    action, customAction.getContentDescription(), customAction.getIconResId())
                    .build();
        }
        if (stateAction != null) {
            builder.addCustomAction(stateAction);
        }
    }

    /**
     * Converts a capability key into playback-action bits for the session, ORed together by the
     * caller. The first two keys return 32 or 16 when the client's check passes; otherwise they
     * record a boolean in extras and contribute 0. The third key gives 512, becomes 514 (512 with
     * bit 2) when state is 3, and adds 4 when state is 2, giving 516. Any other key contributes 0.
     */
    private final long getActionCapability(String action, int state,
                                           Bundle extras) {
        com.google.android.gms.cast.framework.media.RemoteMediaClient client;
        switch (action.hashCode()) {
            case (-945151566): {
                if (action.equals(StringDecoder._se_v1("")
                        .intern())) {
                    client = this.remoteMediaClient;
                    if (client != null && client.zzt()) {
                        return 32;
                    }
                    String key = StringDecoder._se_v1("")
                            .intern();
                    extras.putBoolean(key, true);
                    return 0;
                }
                break;
            }
            case (-945080078): {
                if (action.equals(StringDecoder._se_v1("")
                        .intern())) {
                    client = this.remoteMediaClient;
                    if (client != null && client.zzu()) {
                        return 16;
                    }
                    String key = StringDecoder._se_v1("")
                            .intern();
                    extras.putBoolean(key, true);
                    return 0;
                }
                break;
            }
            case (235550565): {
                if (action.equals(StringDecoder._se_v1("")
                        .intern())) {
                    // Worked example: state 3 gives 514; state 2 gives 512 | 4 = 516; any other
                    // state gives 512.
                    long actions = state == 3 ? 514 : 512;
                    return state == 2 ? actions | 4 : actions;
                }
                break;
            }
            default: {
                break;
            }
        }
        return 0;
    }

    /**
     * Returns the URL of the first image in the metadata, or null when the metadata has no images.
     */
    private final Uri getImageUri(MediaMetadata mediaMetadata, int imageType) {
        CastMediaOptions mediaOptions = castOptions.getCastMediaOptions();
        if (mediaOptions != null) {
            mediaOptions.getImagePicker();
        }
        WebImage image = mediaMetadata.hasImages() ? mediaMetadata.getImages().get(0) : null;
        return image == null ? null : image.getUrl();
    }

    /**
     * Starts from the session's current metadata when there is one, so a partial update such as
     * new artwork keeps the title, subtitle and duration already set.
     */
    private final MediaMetadataCompat.Builder newMediaMetadataBuilder() {
        MediaMetadataCompat metadata = mediaSession == null ? null :
                mediaSession.getController().getMetadata();
        if (metadata == null) {
            return new MediaMetadataCompat.Builder();
        } else  {
            return new MediaMetadataCompat.Builder(metadata);
        }
    }

    /**
     * Writes a loaded bitmap into the session metadata: index 0 goes to the display icon and any
     * other index to album art.
     */
    private final void updateMediaArtwork(Bitmap bitmap, int index) {
        if (mediaSession == null) {
            return;
        }
        if (bitmap == null) {
            // A missing image is replaced by a 1x1 bitmap erased to color 0, which is fully
            // transparent in ARGB_8888, so stale artwork from an earlier item is overwritten
            // rather than kept.
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0);
        }
        String key = index == 0 ? MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON
                : MediaMetadataCompat.METADATA_KEY_ALBUM_ART;
        MediaMetadataCompat.Builder metadata = newMediaMetadataBuilder();
        metadata.putBitmap(key, bitmap);
        mediaSession.setMetadata(metadata.build());
    }

    /**
     * Starts ReconnectionService when the cast options enable it, first cancelling any pending
     * retry so at most one is queued.
     */
    private final void startReconnectionService(boolean shouldRedeliver) {
        if (!castOptions.getEnableReconnectionService()) {
            return;
        }
        if (reconnectRunnable != null) {
            handler.removeCallbacks(reconnectRunnable);
        }
        Intent intent = new Intent(context, ReconnectionService.class);
        intent.setPackage(context.getPackageName());
        try {
            context.startService(intent);
        } catch (IllegalStateException ex) {
            // startService can throw IllegalStateException when the platform refuses the start;
            // with shouldRedeliver the attempt is reposted once after 1000 ms through
            // reconnectRunnable.
            if (shouldRedeliver) {
                handler.postDelayed(reconnectRunnable, 1000L);
            }
        }
    }

    private final void stopReconnectionHelper() {
        if (reconnectionHelper != null) {
            logger.d(StringDecoder._se_v1("")
                    .intern(), new Object[0]);
            reconnectionHelper.hideNotification();
        }
    }

    /**
     * Also cancels any pending retry, so a failed earlier start cannot restart the service after
     * it was stopped.
     */
    private final void stopReconnectionService() {
        if (!castOptions.getEnableReconnectionService()) {
            return;
        }
        handler.removeCallbacks(reconnectRunnable);
        Intent intent = new Intent(context, ReconnectionService.class);
        intent.setPackage(context.getPackageName());
        context.stopService(intent);
    }

    /**
     * Publishes playback state, extras, metadata, session activity and artwork for the given state
     * and item. State 0 publishes a state with no actions and clears the metadata. It needs the
     * media session, and the full action set also needs a client and a reconnection helper.
     */
    private final void updatePlaybackState(int state, MediaInfo item) {
        if (mediaSession == null) {
            return;
        }
        Bundle extras = new Bundle();
        PlaybackStateCompat playbackState;
        PlaybackStateCompat.Builder builder =
                new PlaybackStateCompat.Builder();
        if (remoteMediaClient == null || reconnectionHelper == null) {
            playbackState = builder.build();
        } else {
            // Position is reported only when the client's state value is non-zero and the stream
            // is not live; otherwise 0 is sent, with a playback speed of 1.0.
            long position = remoteMediaClient.zza() != 0
                    && !remoteMediaClient.isLiveStream() ?
                    remoteMediaClient.getApproximateStreamPosition() : 0;
            builder.setState(state, position, 1.0f);
            if (state == 0) {
                playbackState = builder.build();
            } else {
                long actions = 0;
                zzg queue = notificationOptions == null ? null :
                        notificationOptions.zzm();
                if (remoteMediaClient != null && !remoteMediaClient.isLiveStream()
                        && !remoteMediaClient.isPlayingAd()) {
                    // 256 is the base action set when the content is neither live nor an ad; the
                    // capability bits from getActionCapability are ORed onto it, so state 3 with
                    // the third key gives 256 | 514 = 770.
                    actions = 256;
                }
                // The configuration returned by zzm takes precedence: its NotificationAction list
                // supplies description and icon for unknown keys. Otherwise the plain action-key
                // list is used with a null NotificationAction, so unknown keys there are dropped.
                if (queue != null) {
                    List<NotificationAction> queueItems = MediaUtils.getQueueItems(queue);
                    if (queueItems != null) {
                        for (NotificationAction queueItem : queueItems) {
                            String queueAction = queueItem.getAction();
                            // Keys accepted by isCustomActionKey become action bits, and every
                            // other key becomes a session custom action.
                            if (isCustomActionKey(queueAction)) {
                                actions |= getActionCapability(queueAction, state, extras);
                            } else {
                                addCustomAction(builder, queueAction, queueItem);
                            }
                        }
                    }
                } else if (notificationOptions != null) {
                    List<String> actionsList = notificationOptions.getActions();
                    for (String action : actionsList) {
                        if (isCustomActionKey(action)) {
                            actions |= getActionCapability(action, state, extras);
                        } else {
                            addCustomAction(builder, action, null);
                        }
                    }
                }
                builder.setActions(actions);
                playbackState = builder.build();
            }
        }
        // The extras below are filled after the state is published because getActionCapability
        // wrote into the same Bundle while the actions were computed.
        mediaSession.setPlaybackState(playbackState);

        String skipUpKey = StringDecoder._se_v1("")
                .intern();
        boolean skipUp = (notificationOptions != null) && notificationOptions.zzp();
        if (skipUp) {
            extras.putBoolean(skipUpKey, true);
        }
        String skipDownKey = StringDecoder._se_v1("")
                .intern();
        boolean skipDown = (notificationOptions != null) && notificationOptions.zzo();
        if (skipDown) {
            extras.putBoolean(skipDownKey, true);
        }
        // Extras are pushed to the session only when one of these two keys is present, so an
        // update without them leaves the previous extras in place.
        if (extras.containsKey(skipUpKey) || extras.containsKey(skipDownKey)) {
            mediaSession.setExtras(extras);
        }

        // State 0 clears the metadata and stops here, so the session activity and artwork are not
        // refreshed for an idle player.
        if (state == 0) {
            MediaMetadataCompat.Builder metadata =
                    new MediaMetadataCompat.Builder();
            mediaSession.setMetadata(metadata.build());
            return;
        }
        if (remoteMediaClient != null) {
            // The session activity opens the expanded controller; FLAG_UPDATE_CURRENT makes the
            // same request code reuse one PendingIntent and refresh its Intent.
            PendingIntent componentPendingIntent = (expandedControllerComponent == null) ?
                    null :
                    PendingIntent.getActivity(context, 0, new Intent()
                            .setComponent(expandedControllerComponent),
                            z1_2.a | PendingIntent.FLAG_UPDATE_CURRENT);
            if (componentPendingIntent != null) {
                mediaSession.setSessionActivity(componentPendingIntent);
            }
        }
        if (remoteMediaClient != null && mediaSession != null && item != null) {
            MediaMetadata mediaMetadata = item.getMetadata();
            if (mediaMetadata == null) {
                return;
            }
            // Live streams get duration 0, matching the zero position reported for them above.
            long duration = (remoteMediaClient == null || !remoteMediaClient.isLiveStream()) ?
                    item.getStreamDuration() : 0;
            String titleKey = StringDecoder._se_v1("")
                    .intern();
            String title = mediaMetadata.getString(titleKey);
            String subtitleKey = StringDecoder._se_v1("")
                    .intern();
            String subTitle = mediaMetadata.getString(subtitleKey);
            MediaMetadataCompat.Builder metadata = newMediaMetadataBuilder();
            String durationKey = StringDecoder._se_v1("")
                    .intern();
            metadata.putLong(durationKey, duration);
            if (title != null) {
                String keyText = StringDecoder._se_v1("")
                        .intern();
                metadata.putString(keyText, title);
                String remoteKey = StringDecoder._se_v1("")
                        .intern();
                // The title is stored under two metadata keys, so readers of either key see it.
                metadata.putString(remoteKey, title);
            }
            if (subTitle != null) {
                String keyText = StringDecoder._se_v1("")
                        .intern();
                metadata.putString(keyText, subTitle);
            }
            mediaSession.setMetadata(metadata.build());
            // Each artwork slot either starts an asynchronous load or is set straight to the
            // transparent placeholder, so an item without images never keeps the previous item's
            // artwork.
            Uri uri = getImageUri(mediaMetadata, 0);
            if (uri != null) {
                imageLoader.load(uri);
            } else {
                updateMediaArtwork(null, 0);
            }
            Uri backImageUri = getImageUri(mediaMetadata, 3);
            if (backImageUri != null) {
                secondaryImageLoader.load(backImageUri);
            } else {
                updateMediaArtwork(null, 3);
            }
        }
    }

    /**
     * Binds to a client and device and can create the media session. Any null prerequisite, a
     * missing receiver component, or an earlier attach that was not detached makes it log and
     * return without changing state. It ends with updateSessionState(false), so the session
     * reflects the client at once.
     */
    public final void attachToSession(com.google.android.gms.cast.framework.media.RemoteMediaClient remoteMediaClient,
                                      CastDevice castDevice) {
        CastMediaOptions mediaOptions = castOptions == null ?
                null : castOptions.getCastMediaOptions();

        if (started || castOptions == null || mediaOptions == null
                || notificationOptions == null
                || remoteMediaClient == null || castDevice == null
                || mediaIntentReceiverComponent == null) {
            logger.d(StringDecoder._se_v1("")
                    .intern(), new Object[0]);
            return;
        }
        this.remoteMediaClient = remoteMediaClient;
        remoteMediaClient.registerCallback(mediaListener);
        this.castDevice = castDevice;
        // Audio focus is requested only below Lollipop; detachFromSession abandons it under the
        // same check.
        if (!PlatformVersion.isAtLeastLollipop()) {
            String audioKey = StringDecoder._se_v1("")
                    .intern();
            AudioManager audioManager = (AudioManager) context.getSystemService(audioKey);
            if (audioManager != null) {
                audioManager.requestAudioFocus(null, 3, 3);
            }
        }
        final Intent intent = new Intent(StringDecoder._se_v1("")
                .intern());
        intent.setComponent(mediaIntentReceiverComponent);
        // Media-button events are broadcast to the configured receiver component through this
        // PendingIntent, which is handed to the new session.
        PendingIntent mediaButtonPendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, z1_2.a);
        if (mediaOptions.getMediaSessionEnabled()) {
            mediaSession = new MediaSessionCompat(context,
                    StringDecoder._se_v1("")
                    .intern(), mediaIntentReceiverComponent, mediaButtonPendingIntent);
            // Publishes an empty state first, because the client's real state is applied only by
            // updateSessionState at the end.
            updatePlaybackState(0, null);
            // Until real metadata arrives, the session shows a casting-to-device line built from
            // the device's friendly name; it is skipped when that name is empty.
            if (this.castDevice != null && !TextUtils.isEmpty(this.castDevice.getFriendlyName())) {
                MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
                String remoteDisplayName = context.getResources().getString(
                        com.google.android.gms.cast.framework.R.string.cast_casting_to_device,
                        this.castDevice.getFriendlyName());
                String remoteContentKey = StringDecoder._se_v1("")
                        .intern();
                builder.putString(remoteContentKey, remoteDisplayName);
                mediaSession.setMetadata(builder.build());
            }
            mediaSessionCallback = new
                    MediaSessionCallback(this);
            mediaSession.setCallback(mediaSessionCallback);
            // The callback is set before the session is activated, so the first media-button
            // events already reach MediaSessionCallback.
            mediaSession.setActive(true);
            castSession.z1(mediaSession);
        }
        started = true;
        updateSessionState(false);
    }

    /**
     * Undoes attachToSession in reverse: it unregisters the listener, releases audio focus, clears
     * image loads and metadata, and releases the session. Only reason 0 also stops the
     * reconnection service; other reasons leave it running. A call made while not started does
     * nothing.
     */
    public final void detachFromSession(int reason) {
        if (started) {
            started = false;
            if (remoteMediaClient != null) {
                remoteMediaClient.unregisterCallback(mediaListener);
            }
            if (!PlatformVersion.isAtLeastLollipop()) {
                String audioKey = StringDecoder._se_v1("")
                        .intern();
                AudioManager audioManager = (AudioManager) context
                        .getSystemService(audioKey);
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(null);
                }
            }
            // Passes null to castSession in the same call that attachToSession used to pass the
            // new media session.
            castSession.z1(null);
            if (imageLoader != null) {
                imageLoader.clear();
            }
            if (secondaryImageLoader != null) {
                secondaryImageLoader.clear();
            }
            if (mediaSession != null) {
                // The callback is removed first so no transport control arrives while the session
                // is reset and released.
                mediaSession.setCallback(null);
                MediaMetadataCompat.Builder builder =
                        new MediaMetadataCompat.Builder();
                mediaSession.setMetadata(builder.build());
                updatePlaybackState(0, null);
            }
            if (mediaSession != null) {
                mediaSession.setActive(false);
                mediaSession.release();
                mediaSession = null;
            }
            remoteMediaClient = null;
            castDevice = null;
            mediaSessionCallback = null;
            stopReconnectionHelper();
            if (reason == 0) {
                stopReconnectionService();
            }
        }
    }

    /**
     * Records the new device and republishes the session state, which also hands the device to the
     * reconnection helper when playback is active.
     */
    public final void onDeviceChanged(CastDevice castDevice) {
        logger.e(StringDecoder._se_v1("")
                .intern(), new Object[]{castDevice});
        this.castDevice = castDevice;
        updateSessionState(false);
    }

    /**
     * Identifies the three keys that updatePlaybackState turns into action bits through
     * getActionCapability instead of custom actions; a null key matches none of them.
     */
    private static final boolean isCustomActionKey(String key) {
        String forwardKey = StringDecoder._se_v1("")
                .intern();
        if (TextUtils.equals(key, forwardKey))
            return true;
        String rewindKey = StringDecoder._se_v1("")
                .intern();
        if (TextUtils.equals(key, rewindKey))
            return true;
        String disconnectKey = StringDecoder._se_v1("")
                .intern();
        if (TextUtils.equals(key, disconnectKey))
            return true;
        return false;
    }

    /**
     * Re-reads the client and republishes everything. While the next queue item is loading, that
     * item's media is shown in place of the current one. A client without a media session stops
     * the reconnection notification and the service, and a non-zero state refreshes the
     * notification and starts the service.
     */
    public final void updateSessionState(boolean force) {
        if (remoteMediaClient == null) {
            return;
        }
        int playerState = remoteMediaClient.zza();
        MediaInfo item = remoteMediaClient.getMediaInfo();
        if (remoteMediaClient.isLoadingNextItem()) {
            MediaQueueItem queueItem = remoteMediaClient.getLoadingItem();
            if (queueItem != null && queueItem.getMedia() != null) {
                item = queueItem.getMedia();
            }
        }
        updatePlaybackState(playerState, item);
        // The playback state is published before this check, so the session is updated even when
        // the reconnection pieces are torn down.
        if (!remoteMediaClient.hasMediaSession()) {
            stopReconnectionHelper();
            stopReconnectionService();
            return;
        }
        if (playerState != 0) {
            if (reconnectionHelper != null) {
                logger.d(StringDecoder._se_v1("")
                        .intern(), new Object[0]);
                CastNotificationManager
                        manager = reconnectionHelper;
                CastDevice targetDevice = castDevice;
                com.google.android.gms.cast.framework.media.RemoteMediaClient client
                        = remoteMediaClient;
                MediaSessionCompat session = mediaSession;
                // force is passed through unchanged; this method does not use it for anything
                // else.
                manager.onSessionUpdate(targetDevice, client, session, force);
            }
            // The service is not started while the next item loads, and when it is started the
            // retry flag lets a refused start be attempted once more.
            if (!remoteMediaClient.isLoadingNextItem()) {
                startReconnectionService(true);
            }
        }
    }
}
