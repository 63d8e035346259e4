/*
 * Builds, posts and removes the ongoing media-style notification shown during a Cast session.
 * onSessionUpdate turns the remote media client, device and media session into a MediaState
 * snapshot. It republishes only when that snapshot changes or an update is forced, and starts an
 * artwork fetch when the first image URI differs from the stored one. publishNotification
 * assembles the notification from mediaState, artwork and the configured actions, using
 * createAction for built-in actions whose objects are cached in fields across rebuilds.
 * isValidOptions is a static check of the notification options, and hideNotification clears image
 * work and cancels the posted notification.
 */
package cast.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.util.PlatformVersion;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.NotificationAction;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.cast.framework.media.zzg;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.internal.cast.ib_2;
import com.google.android.gms.internal.cast.z1_2;
import com.google.android.gms.internal.cast.ib_2.zzml;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything read from CastContext and its options is fetched once in the constructor, while
 * mediaState, artwork, actions and compactActionIndices change with each update.
 */
final class CastNotificationManager {

    private final Context context;
    private final com.google.android.gms.cast.framework.CastContext castContext;
    private final NotificationOptions notificationOptions;
    private final NotificationManager notificationManager;
    /**
     * Receiver component that every action broadcast is addressed to, built from the media
     * options' receiver class name.
     */
    private final ComponentName mediaIntentReceiver;
    /**
     * Activity opened when the notification body is tapped; it is null when the options give no
     * class name, and then no content intent is set.
     */
    private final ComponentName targetActivity;
    private final Resources resources;
    /**
     * Seek step in milliseconds. It is put as an extra on the rewind and forward broadcasts and
     * used to pick their icons and labels.
     */
    private final long skipStepMs;
    private final ImageHints imageHints;
    /**
     * Loads artwork at the size given by imageHints; its pending work is cleared in
     * hideNotification.
     */
    private final ImageFetcher imageFetcher;

    /**
     * Built-in actions are created lazily by createAction and reused on later publishes. Only the
     * skip-next and skip-previous actions are rebuilt, when their availability changes.
     */
    private NotificationCompat.Action playAction;
    private NotificationCompat.Action stopLiveStreamAction;
    private NotificationCompat.Action skipNextAction;
    private NotificationCompat.Action skipPrevAction;
    private NotificationCompat.Action rewindAction;
    private NotificationCompat.Action forwardAction;
    private NotificationCompat.Action disconnectAction;
    private NotificationCompat.Action disconnectActionWithLabel;

    /**
     * Last artwork requested; when it holds a bitmap, that bitmap becomes the large icon.
     */
    private ArtworkData artwork;
    /**
     * Snapshot from the latest accepted onSessionUpdate; publishNotification does nothing while it
     * is null.
     */
    private MediaState mediaState;
    private Notification notification;
    /**
     * Positions in actions to show in the collapsed view, copied from either the actions provider
     * or the options on each publish.
     */
    private int[] compactActionIndices;
    /**
     * Actions added to the notification in the last publish, rebuilt from scratch each time.
     */
    private List actions = new ArrayList();

    private static final com.google.android.gms.cast.internal.Logger LOG = new com.google.android.gms.cast.internal.Logger(StringDecoder.xorDecode("").intern());

    /**
     * Requires a shared CastContext whose options carry media options and notification options;
     * checkNotNull makes construction fail when any of these is missing.
     */
    CastNotificationManager(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(StringDecoder.xorDecode("").intern());
        this.castContext = (com.google.android.gms.cast.framework.CastContext) com.google.android.gms.common.internal.Preconditions.checkNotNull(com.google.android.gms.cast.framework.CastContext.getSharedInstance());
        CastMediaOptions castMediaOptions = (CastMediaOptions) com.google.android.gms.common.internal.Preconditions.checkNotNull(((CastOptions) com.google.android.gms.common.internal.Preconditions.checkNotNull(castContext.getCastOptions())).getCastMediaOptions());
        this.notificationOptions = (NotificationOptions) com.google.android.gms.common.internal.Preconditions.checkNotNull(castMediaOptions.getNotificationOptions());
        castMediaOptions.getImagePicker();
        this.resources = context.getResources();
        this.mediaIntentReceiver = new ComponentName(context.getApplicationContext(), castMediaOptions.getMediaIntentReceiverClassName());
        if (!TextUtils.isEmpty(this.notificationOptions.getTargetActivityClassName())) {
            this.targetActivity = new ComponentName(this.context.getApplicationContext(), this.notificationOptions.getTargetActivityClassName());
        } else {
            this.targetActivity = null;
        }
        this.skipStepMs = this.notificationOptions.getSkipStepMs();
        // Large icon edge length in pixels, used as both width and height of the requested
        // artwork.
        int dimensionPixelSize = this.resources.getDimensionPixelSize(this.notificationOptions.zze());
        this.imageHints = new ImageHints(1, dimensionPixelSize, dimensionPixelSize);
        this.imageFetcher = new ImageFetcher(this.context.getApplicationContext(), this.imageHints);
        // Notification channels exist only from Android O, so the channel is created only there,
        // with importance 2 (IMPORTANCE_LOW) and no launcher badge.
        if (PlatformVersion.isAtLeastO() && this.notificationManager != null) {
            String string = ((Context) com.google.android.gms.common.internal.Preconditions.checkNotNull(context)).getResources().getString(com.google.android.gms.cast.framework.R.string.media_notification_channel_name);
            NotificationChannel notificationChannel = new NotificationChannel(StringDecoder.xorDecode("").intern(), string, 2);
            notificationChannel.setShowBadge(false);
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
        ib_2.d(zzml.zzad);
    }

    /**
     * Static setter paired with requestUpdate, so a fetched image can be stored and then shown by
     * republishing.
     */
    static void setArtwork(CastNotificationManager castNotificationManager, ArtworkData artworkData) {
        castNotificationManager.artwork = artworkData;
    }

    static void requestUpdate(CastNotificationManager castNotificationManager) {
        castNotificationManager.publishNotification();
    }

    /**
     * Checks whether the options can drive a notification. Missing media or notification options
     * give false. A missing actions provider gives true, because the options' own action list is
     * used instead. With a provider, its action list must hold one to five entries, and its
     * compact index array must be non-empty with every index in range. Each failure logs an error
     * and returns false. For example, 3 actions with indices {0, 2} pass, while {0, 3} fails
     * because 3 is not below 3.
     */
    static boolean isValidOptions(CastOptions options) {
        zzg queueItems;
        int i;
        List list;
        CastMediaOptions castMediaOptions = options.getCastMediaOptions();
        if (castMediaOptions == null) {
            return false;
        }
        NotificationOptions notificationOptions = castMediaOptions.getNotificationOptions();
        if (notificationOptions == null) {
            return false;
        }
        queueItems = notificationOptions.zzm();
        if (queueItems == null) {
            return true;
        }
        list = MediaUtils.getQueueItems(queueItems);
        int[] queueItemIds = MediaUtils.getQueueItemIds(queueItems);
        // Number of provider actions, the exclusive upper bound for each compact index.
        if (list == null) {
            i = 0;
        } else {
            i = list.size();
        }
        // A null or empty action list is rejected, and so is a list longer than five.
        if (list != null && !list.isEmpty()) {
            if (list.size() > 5) {
                com.google.android.gms.cast.internal.Logger log = LOG;
                String simpleName = com.google.android.gms.cast.framework.media.NotificationActionsProvider.class.getSimpleName();
                log.e(simpleName.concat(StringDecoder.xorDecode("").intern()), new Object[0]);
                return false;
            }
        } else {
            com.google.android.gms.cast.internal.Logger log = LOG;
            String simpleName = com.google.android.gms.cast.framework.media.NotificationActionsProvider.class.getSimpleName();
            log.e(simpleName.concat(StringDecoder.xorDecode("").intern()), new Object[0]);
            return false;
        }
        // A null or empty index array skips the loop and is rejected after it.
        if (queueItemIds != null && queueItemIds.length != 0) {
            // Every compact index must point into the action list
            for (int index : queueItemIds) {
                if (index < 0 || index >= i) {
                    com.google.android.gms.cast.internal.Logger log = LOG;
                    String simpleName = com.google.android.gms.cast.framework.media.NotificationActionsProvider.class.getSimpleName();
                    log.e(simpleName.concat(StringDecoder.xorDecode("").intern()), new Object[0]);
                    return false;
                }
            }
            return true;
        }
        com.google.android.gms.cast.internal.Logger log = LOG;
        String simpleName = com.google.android.gms.cast.framework.media.NotificationActionsProvider.class.getSimpleName();
        log.e(simpleName.concat(StringDecoder.xorDecode("").intern()), new Object[0]);
        return false;
    }

    /**
     * Maps an action name to a NotificationCompat.Action aimed at mediaIntentReceiver, or logs and
     * returns null for an unknown name. The first switch narrows by hashCode and then confirms
     * with equals, so a name that only shares a hash gets -1. The matched name is kept in
     * actionName and reused as the broadcast action. The second switch builds each action once and
     * caches it in a field, except the skip actions, which are rebuilt when their availability
     * flips.
     */
    private final NotificationCompat.Action createAction(String str) {
        int i;
        long j;
        String actionName = null;
        // Extra key under which the skip step is stored for the rewind and forward broadcasts.
        String skipStepKey = StringDecoder.xorDecode("").intern();
        switch (str.hashCode()) {
            case -1699820260:
                actionName = StringDecoder.xorDecode("").intern();
                if (str.equals(actionName)) {
                    i = 2;
                    break;
                }
                i = -1;
                break;
            case -945151566:
                actionName = StringDecoder.xorDecode("").intern();
                if (str.equals(actionName)) {
                    i = 4;
                    break;
                }
                i = -1;
                break;
            case -945080078:
                actionName = StringDecoder.xorDecode("").intern();
                if (str.equals(actionName)) {
                    i = 5;
                    break;
                }
                i = -1;
                break;
            case -668151673:
                actionName = StringDecoder.xorDecode("").intern();
                if (str.equals(actionName)) {
                    i = 1;
                    break;
                }
                i = -1;
                break;
            case -124479363:
                actionName = StringDecoder.xorDecode("").intern();
                if (str.equals(actionName)) {
                    i = 6;
                    break;
                }
                i = -1;
                break;
            case 235550565:
                actionName = StringDecoder.xorDecode("").intern();
                if (str.equals(actionName)) {
                    i = 0;
                    break;
                }
                i = -1;
                break;
            case 1362116196:
                actionName = StringDecoder.xorDecode("").intern();
                if (str.equals(actionName)) {
                    i = 3;
                    break;
                }
                i = -1;
                break;
            default:
                i = -1;
                break;
        }
        // Index meaning: 0 play or pause, 1 disconnect, 2 rewind, 3 forward, 4 skip next, 5 skip
        // previous, 6 disconnect with a formatted label.
        switch (i) {
            case 0:
                // While playing, a stream type of 2 (STREAM_TYPE_LIVE) gets the stop-live-stream
                // icon and title, and any other type gets the pause ones. When not playing, the
                // play action is returned.
                boolean isPlaying = this.mediaState.isPlaying;
                int streamType = this.mediaState.streamType;
                if (isPlaying) {
                    // The playing-state action is built on first need and then returned as cached
                    // on later calls, whatever stream type is seen then.
                    if (this.stopLiveStreamAction == null) {
                        int drawableResId;
                        int titleResId;
                        if (streamType == 2) {
                            drawableResId = this.notificationOptions.getStopLiveStreamDrawableResId();
                            titleResId = this.notificationOptions.getStopLiveStreamTitleResId();
                        } else {
                            drawableResId = this.notificationOptions.getPauseDrawableResId();
                            titleResId = this.notificationOptions.zzf();
                        }
                        Intent intent2 = new Intent(actionName);
                        intent2.setComponent(this.mediaIntentReceiver);
                        this.stopLiveStreamAction = new NotificationCompat.Action.Builder(drawableResId, this.resources.getString(titleResId), PendingIntent.getBroadcast(this.context, 0, intent2, z1_2.a)).build();
                    }
                    return this.stopLiveStreamAction;
                }
                if (this.playAction == null) {
                    Intent intent3 = new Intent(actionName);
                    intent3.setComponent(this.mediaIntentReceiver);
                    PendingIntent broadcast5 = PendingIntent.getBroadcast(this.context, 0, intent3, z1_2.a);
                    NotificationOptions notificationOptions = this.notificationOptions;
                    this.playAction = new NotificationCompat.Action.Builder(notificationOptions.getPlayDrawableResId(), this.resources.getString(notificationOptions.zzg()), broadcast5).build();
                }
                return this.playAction;
            case 1:
                if (this.disconnectAction == null) {
                    Intent intent4 = new Intent(actionName);
                    intent4.setComponent(this.mediaIntentReceiver);
                    PendingIntent broadcast6 = PendingIntent.getBroadcast(this.context, 0, intent4, z1_2.a);
                    NotificationOptions notificationOptions2 = this.notificationOptions;
                    this.disconnectAction = new NotificationCompat.Action.Builder(notificationOptions2.getDisconnectDrawableResId(), this.resources.getString(notificationOptions2.zza()), broadcast6).build();
                }
                return this.disconnectAction;
            case 2:
                j = this.skipStepMs;
                if (this.rewindAction == null) {
                    Intent intent5 = new Intent(actionName);
                    intent5.setComponent(this.mediaIntentReceiver);
                    intent5.putExtra(skipStepKey, j);
                    // 0x8000000 is FLAG_UPDATE_CURRENT, so an existing matching PendingIntent
                    // takes the current skip step extra instead of keeping an older value.
                    PendingIntent broadcast = PendingIntent.getBroadcast(this.context, 0, intent5, 0x8000000 | z1_2.a);
                    // MediaUtils picks the icon and the label resource from the options according
                    // to the step length.
                    int iconResId = MediaUtils.getRewindIconResId(this.notificationOptions, j);
                    this.rewindAction = new NotificationCompat.Action.Builder(iconResId, this.resources.getString(MediaUtils.getCompactRewindIconResId(this.notificationOptions, j)), broadcast).build();
                }
                return this.rewindAction;
            case 3:
                j = this.skipStepMs;
                if (this.forwardAction == null) {
                    Intent intent6 = new Intent(actionName);
                    intent6.setComponent(this.mediaIntentReceiver);
                    intent6.putExtra(skipStepKey, j);
                    // Same update-current flag as rewind, for the same reason: the skip step extra
                    // must reach the receiver.
                    PendingIntent broadcast = PendingIntent.getBroadcast(this.context, 0, intent6, 0x8000000 | z1_2.a);
                    int iconResId = MediaUtils.getForwardIconResId(this.notificationOptions, j);
                    this.forwardAction = new NotificationCompat.Action.Builder(iconResId, this.resources.getString(MediaUtils.getCompactForwardIconResId(this.notificationOptions, j)), broadcast).build();
                }
                return this.forwardAction;
            case 4:
                boolean hasNext = this.mediaState.hasNext;
                // Rebuilt when none exists yet, or when whether it carries an intent no longer
                // matches hasNext. For example, a cached action with an intent and hasNext now
                // false gives true != false, so it is rebuilt with no PendingIntent.
                if (this.skipNextAction == null || (this.skipNextAction.actionIntent != null) != hasNext) {
                    PendingIntent pendingIntent4 = null;
                    if (hasNext) {
                        Intent intent7 = new Intent(actionName);
                        intent7.setComponent(this.mediaIntentReceiver);
                        pendingIntent4 = PendingIntent.getBroadcast(this.context, 0, intent7, z1_2.a);
                    }
                    NotificationOptions notificationOptions3 = this.notificationOptions;
                    this.skipNextAction = new NotificationCompat.Action.Builder(notificationOptions3.getSkipNextDrawableResId(), this.resources.getString(notificationOptions3.zzk()), pendingIntent4).build();
                }
                return this.skipNextAction;
            case 5:
                boolean hasPrevious = this.mediaState.hasPrevious;
                // Same rebuild rule as skip next, driven by hasPrevious; without a previous item
                // the action carries no PendingIntent.
                if (this.skipPrevAction == null || (this.skipPrevAction.actionIntent != null) != hasPrevious) {
                    PendingIntent pendingIntent5 = null;
                    if (hasPrevious) {
                        Intent intent8 = new Intent(actionName);
                        intent8.setComponent(this.mediaIntentReceiver);
                        pendingIntent5 = PendingIntent.getBroadcast(this.context, 0, intent8, z1_2.a);
                    }
                    NotificationOptions notificationOptions4 = this.notificationOptions;
                    this.skipPrevAction = new NotificationCompat.Action.Builder(notificationOptions4.getSkipPrevDrawableResId(), this.resources.getString(notificationOptions4.zzl()), pendingIntent5).build();
                }
                return this.skipPrevAction;
            case 6:
                if (this.disconnectActionWithLabel == null) {
                    Intent intent9 = new Intent(actionName);
                    intent9.setComponent(this.mediaIntentReceiver);
                    PendingIntent broadcast7 = PendingIntent.getBroadcast(this.context, 0, intent9, z1_2.a);
                    NotificationOptions notificationOptions5 = this.notificationOptions;
                    // Unlike case 1, the disconnect label here is formatted with an empty
                    // argument.
                    this.disconnectActionWithLabel = new NotificationCompat.Action.Builder(notificationOptions5.getDisconnectDrawableResId(), this.resources.getString(notificationOptions5.zza(), ""), broadcast7).build();
                }
                return this.disconnectActionWithLabel;
            default:
                // Unknown or hash-only matches are logged with the name and give null, which both
                // publish paths drop.
                LOG.e(StringDecoder.xorDecode("").intern(), new Object[]{str});
                return null;
        }
    }

    /**
     * Builds and posts the notification from mediaState. Nothing happens without a
     * NotificationManager, or before onSessionUpdate has stored a state.
     */
    private final void publishNotification() {
        if (this.notificationManager != null && this.mediaState != null) {
            ArtworkData currentArtwork = this.artwork;
            Bitmap bitmap;
            if (currentArtwork == null) {
                bitmap = null;
            } else {
                bitmap = currentArtwork.bitmap;
            }
            // Channel for the builder; on Android O and later the constructor creates the channel.
            String channelId = StringDecoder.xorDecode("").intern();
            Context context = this.context;
            // The title is the metadata title, and the text is the casting-to-device string
            // formatted with the device friendly name held in subtitle.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId).setLargeIcon(bitmap).setSmallIcon(this.notificationOptions.getSmallIconDrawableResId()).setContentTitle(this.mediaState.title).setContentText(this.resources.getString(this.notificationOptions.getCastingToDeviceStringResId(), this.mediaState.subtitle));
            // Ongoing, with no timestamp; visibility 1 is VISIBILITY_PUBLIC, so the full content
            // shows on the lock screen.
            builder.setOngoing(true);
            builder.setShowWhen(false);
            builder.setVisibility(1);
            PendingIntent pendingIntent;
            if (this.targetActivity == null) {
                pendingIntent = null;
            } else {
                // The target component is set as the explicit component and as the action string,
                // and is also put as an extra. TaskStackBuilder adds its declared parent
                // activities, and the PendingIntent uses request code 1 with FLAG_UPDATE_CURRENT.
                Intent intent = new Intent();
                intent.putExtra(StringDecoder.xorDecode("").intern(), this.targetActivity);
                intent.setAction(this.targetActivity.flattenToString());
                intent.setComponent(this.targetActivity);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntentWithParentStack(intent);
                pendingIntent = stackBuilder.getPendingIntent(1, 0x8000000 | z1_2.a);
            }
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
            // With an actions provider, both the actions and the compact indices come from it;
            // otherwise they come from the options' action names and compat indices.
            zzg actionsProvider = this.notificationOptions.zzm();
            if (actionsProvider != null) {
                LOG.d(StringDecoder.xorDecode("").intern(), new Object[0]);
                int[] queueItemIds = MediaUtils.getQueueItemIds(actionsProvider);
                int[] indices = null;
                if (queueItemIds != null) {
                    // Cloned so later changes to the provider's array do not alter what the style
                    // shows.
                    indices = (int[]) queueItemIds.clone();
                }
                this.compactActionIndices = indices;
                List<NotificationAction> queueItems = MediaUtils.getQueueItems(actionsProvider);
                this.actions = new ArrayList();
                if (queueItems != null) {
                    for (NotificationAction notificationAction : queueItems) {
                        String actionName = notificationAction.getAction();
                        NotificationCompat.Action action;
                        // Built-in actions are created by createAction, custom ones go straight to the receiver
                        if (!actionName.equals(StringDecoder.xorDecode("").intern()) && !actionName.equals(StringDecoder.xorDecode("").intern()) && !actionName.equals(StringDecoder.xorDecode("").intern()) && !actionName.equals(StringDecoder.xorDecode("").intern()) && !actionName.equals(StringDecoder.xorDecode("").intern()) && !actionName.equals(StringDecoder.xorDecode("").intern()) && !actionName.equals(StringDecoder.xorDecode("").intern())) {
                            Intent intent2 = new Intent(notificationAction.getAction());
                            intent2.setComponent(this.mediaIntentReceiver);
                            action = new NotificationCompat.Action.Builder(notificationAction.getIconResId(), notificationAction.getContentDescription(), PendingIntent.getBroadcast(this.context, 0, intent2, z1_2.a)).build();
                        } else {
                            action = createAction(notificationAction.getAction());
                        }
                        // Null results from createAction are left out, so actions holds only built
                        // entries.
                        if (action != null) {
                            this.actions.add(action);
                        }
                    }
                }
            } else {
                LOG.d(StringDecoder.xorDecode("").intern(), new Object[0]);
                this.actions = new ArrayList();
                for (String actionName : this.notificationOptions.getActions()) {
                    NotificationCompat.Action createAction = createAction(actionName);
                    if (createAction != null) {
                        this.actions.add(createAction);
                    }
                }
                // Cloned from the options for the same reason as the provider indices.
                this.compactActionIndices = (int[]) this.notificationOptions.getCompatActionIndices().clone();
            }
            for (NotificationCompat.Action action : (List<NotificationCompat.Action>) this.actions) {
                builder.addAction(action);
            }
            // MediaStyle shows the compact indices in the collapsed view, and links the
            // notification to the media session when a token exists.
            androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
            int[] indices = this.compactActionIndices;
            if (indices != null) {
                style.setShowActionsInCompactView(indices);
            }
            MediaSessionCompat.Token token = this.mediaState.sessionToken;
            if (token != null) {
                style.setMediaSession(token);
            }
            builder.setStyle(style);
            // Kept in the notification field and posted with id 1, the same id hideNotification
            // cancels.
            Notification notification = builder.build();
            this.notification = notification;
            this.notificationManager.notify(StringDecoder.xorDecode("").intern(), 1, notification);
        }
    }

    /**
     * Clears the image fetcher first, then cancels the notification with id 1; without a
     * NotificationManager only the fetcher is cleared.
     */
    final void hideNotification() {
        String str;
        this.imageFetcher.clear();
        NotificationManager notificationManager = this.notificationManager;
        if (notificationManager != null) {
            str = StringDecoder.xorDecode("").intern();
            notificationManager.cancel(str, 1);
        }
    }

    /**
     * A null device, client or session, a null media info or null metadata returns without
     * touching any state. Otherwise a new MediaState is built and compared with the stored one,
     * and artwork loading is checked separately afterwards.
     */
    final void onSessionUpdate(CastDevice castDevice, com.google.android.gms.cast.framework.media.RemoteMediaClient mediaClient, MediaSessionCompat mediaSessionCompat, boolean forceUpdate) {
        if (castDevice != null && mediaClient != null && mediaSessionCompat != null) {
            MediaInfo mediaInfo = mediaClient.getMediaInfo();
            if (mediaInfo != null) {
                MediaMetadata metadata = mediaInfo.getMetadata();
                if (metadata != null) {
                    MediaStatus mediaStatus = mediaClient.getMediaStatus();
                    boolean hasNext = false;
                    boolean hasPrevious = false;
                    // Without a media status, both skip flags stay false.
                    if (mediaStatus != null) {
                        int queueRepeatMode = mediaStatus.getQueueRepeatMode();
                        // Any repeat mode allows skipping in both directions
                        if (queueRepeatMode == 1 || queueRepeatMode == 2 || queueRepeatMode == 3) {
                            hasNext = true;
                            hasPrevious = true;
                        } else {
                            // With repeat off (mode 0), skipping depends on the current item's
                            // queue position. For index 0 in a 4-item queue, hasPrevious is false
                            // and hasNext is true, since 0 < 3; for index 3, hasNext is false. An
                            // unknown current item leaves both flags false.
                            Integer indexById = mediaStatus.getIndexById(mediaStatus.getCurrentItemId());
                            if (indexById != null) {
                                hasPrevious = indexById.intValue() > 0;
                                hasNext = indexById.intValue() < mediaStatus.getQueueItemCount() - 1;
                            }
                        }
                    }
                    // Player state 2 is PLAYER_STATE_PLAYING; paused, buffering and idle all count
                    // as not playing.
                    boolean isPlaying = mediaClient.getPlayerState() == 2;
                    int streamType = mediaInfo.getStreamType();
                    MediaState mediaState = new MediaState(isPlaying, streamType, metadata.getString(StringDecoder.xorDecode("").intern()), castDevice.getFriendlyName(), mediaSessionCompat.getSessionToken(), hasNext, hasPrevious);
                    MediaState current;
                    // Republishes when forced, on the first state, or when play state, stream
                    // type, title, subtitle or either skip flag changed. The session token is not
                    // compared, so a token change alone does not republish.
                    if (forceUpdate || (current = this.mediaState) == null || mediaState.isPlaying != current.isPlaying || mediaState.streamType != current.streamType || !com.google.android.gms.common.internal.Objects.equal(mediaState.title, current.title) || !com.google.android.gms.common.internal.Objects.equal(mediaState.subtitle, current.subtitle) || mediaState.hasNext != current.hasNext || mediaState.hasPrevious != current.hasPrevious) {
                        this.mediaState = mediaState;
                        publishNotification();
                    }
                    // Only the first image of the metadata is used; with no images the artwork is
                    // built from null.
                    WebImage webImage = null;
                    if (metadata.hasImages()) {
                        webImage = (WebImage) metadata.getImages().get(0);
                    }
                    ArtworkData artworkData = new ArtworkData(webImage);
                    ArtworkData artworkData2 = this.artwork;
                    // A fetch starts only when no artwork is stored or its URI differs, so
                    // repeated updates for the same item do not reload. The callback receives this
                    // manager and the new artwork; this.artwork itself is not set here.
                    if (artworkData2 == null || !com.google.android.gms.common.internal.Objects.equal(artworkData.uri, artworkData2.uri)) {
                        this.imageFetcher.setCallback(new ArtworkCallback(this, artworkData));
                        this.imageFetcher.load(artworkData.uri);
                    }
                }
            }
        }
    }
}
