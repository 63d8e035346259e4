/*
 * Builds and posts the app's notifications through the app.util3 helper. The init block runs when
 * the object is first used. It reads the app context from AppBootstrap and prepares four channel
 * configurations. Their sound URIs join a StringDecoder prefix, the package name, a separator and
 * a raw resource id. Each show method builds an Intent for its target screen, gets a builder for
 * one channel from the util helper, and passes it through buildNotification to add the small icon
 * before posting under the caller's id. The two hash methods turn a string key into a non-negative
 * id and differ only in the id used for an empty key.
 */
package app.notify

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat

import apkmanager.stringen.v1.StringDecoder

import app.bootstrap.AppBootstrap
import app.ids.R
import app.util3.NotificationHelper as NotificationUtil
import app.util3.NotificationHelper.NotificationConfig

import com.chat.uikit.TabActivity
import com.chat.uikit.chat.ChatActivity
import com.chat.uikit.contacts.NewFriendsActivity

/**
 * Vytváří a zobrazuje notifikace aplikace.
 */
object NotificationHelper {
    /**
     * hashNotificationIdFallback returns this for a null or empty key and for a hash that masks to
     * zero.
     */
    private const val DEFAULT_NOTIF_ID: Int = 1
    private val channelDefault: NotificationConfig
    private val channelVibrate: NotificationConfig
    private val channelLow: NotificationConfig
    private val channelAlert: NotificationConfig

    init {
        // AppBootstrap must already hold a context when this object is first touched, because
        // every channel name and sound URI is read from it here.
        val context = AppBootstrap.getInstance().context
        val titleRes = R.string.message_notification
        val title: String = context.getString(titleRes)
        val packageName = AppBootstrap.getInstance().context.packageName
        val soundRes = R.raw.message_sound
        val uriPrefix = StringDecoder._se_v1("").intern()
        val uriSeparator = StringDecoder._se_v1("").intern()
        // The default channel plays message_sound at high importance and is used for chat and
        // new-contact notifications.
        val sound = Uri.parse(uriPrefix + packageName + uriSeparator + soundRes)
        val channelId: String = StringDecoder._se_v1("").intern()
        channelDefault = NotificationConfig(
            channelId = channelId,
            name = title, importance = NotificationManager.IMPORTANCE_HIGH, priority = NotificationCompat.PRIORITY_DEFAULT, sound = sound
        )

        val channelVibrateName = AppBootstrap.getInstance().context.getString(titleRes)
        // In Android's vibration format this means no delay, then a single 250 ms vibration.
        val vibrationPattern = longArrayOf(
            0,
            250
        )

        val uri: Uri = Uri.parse(uriPrefix + AppBootstrap.getInstance().context.packageName + uriSeparator + soundRes)
        val vibrateId = StringDecoder._se_v1("").intern()
        channelVibrate = NotificationConfig(
            channelId = vibrateId,
            name = channelVibrateName, importance = NotificationManager.IMPORTANCE_HIGH, priority = NotificationCompat.PRIORITY_DEFAULT, vibrationPattern = vibrationPattern, sound = uri
        )
        val channelLowName = AppBootstrap.getInstance().context.getString(titleRes)
        // The low channel is set to low importance, with no sound, priority or vibration given
        // here.
        channelLow = NotificationConfig(
            channelId = StringDecoder._se_v1("").intern(),
            name = channelLowName, importance = NotificationManager.IMPORTANCE_LOW
        )
        val alertName = AppBootstrap.getInstance().context.getString(R.string.alert_notification)
        val alertSound = Uri.parse(uriPrefix + AppBootstrap.getInstance().context.packageName + uriSeparator + R.raw.alert_sound)
        // The alert channel has its own name and plays alert_sound, with high importance and high
        // priority and an empty vibration pattern.
        channelAlert = NotificationConfig(
            channelId = StringDecoder._se_v1("").intern(),
            name = alertName, importance = NotificationManager.IMPORTANCE_HIGH, priority = NotificationCompat.PRIORITY_HIGH, vibrationPattern = longArrayOf(), sound = alertSound
        )
    }

    /**
     * Every show method ends here, so each notification posted by this object carries
     * ic_notification.
     */
    private fun buildNotification(builderFactory: NotificationCompat.Builder): Notification {
        builderFactory.setSmallIcon(R.drawable.ic_notification)
        return builderFactory.build()
    }

    /** ID notifikace odvozené z klíče; pro prázdný klíč 999001. */
    fun hashNotificationId(key: String?): Int {
        if (key.isNullOrEmpty()) return 999_001

        val modKey = StringDecoder._se_v1("").intern()
        // Masking with 0x7FFFFFFF clears the sign bit, so the id falls in 0..2147483647. For
        // example, a hash of -1 becomes 2147483647.
        val id = "$modKey$key".hashCode() and 0x7FFFFFFF
        // A hash that masks to zero gets the same id as an empty key.
        return if (id == 0) 999_001 else id
    }

    fun showTabNotification(context: Context, id: Int, title: String?, content: String?) {
        val intent = Intent(context, TabActivity::class.java)
        // Tab notifications use the alert channel and open TabActivity with no extras and no
        // flags.
        val builder = NotificationUtil.buildNotification(context, channelAlert, title, content, intent)
        NotificationUtil.showNotification(
            context,
            id,
            buildNotification(builder)
        )
    }

    /**
     * Notification pro nového kontaktu.
     */
    fun showNewFriendNotification(
        context: Context,
        id: Int,
        title: String?,
        content: String?
    ) {
        // NEW_TASK allows the launch from outside an activity. CLEAR_TOP with SINGLE_TOP reuses an
        // existing instance at the top of the task instead of stacking another one.
        val intent = Intent(context, NewFriendsActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        val builder = NotificationUtil.buildNotification(context, channelDefault, title, content, intent)
        // BigTextStyle shows the full content when the notification is expanded.
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(content))
        NotificationUtil.showNotification(
            context,
            id,
            buildNotification(builder)
        )
    }

    /**
     * Notifikace pro zprávu v chatu.
     */
    fun showChatNotification(
        context: Context,
        id: Int,
        title: String?,
        content: String?,
        channelId: String?,
        channelType: Byte
    ) {
        // With no channel id, a tap opens TabActivity. Otherwise it opens ChatActivity with the
        // channel id and type as extras.
        val intent = if (channelId.isNullOrEmpty()) {
            Intent(context, TabActivity::class.java)
        } else {
            Intent(context, ChatActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra(StringDecoder._se_v1("").intern(), channelId)
                putExtra(
                    StringDecoder._se_v1("").intern(),
                    channelType
                )
            }
        }

        val builder = NotificationUtil.buildNotification(context, channelDefault, title, content, intent)
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(content))
        NotificationUtil.showNotification(
            context,
            id,
            buildNotification(builder)
        )
    }

    /** ID notifikace odvozené z klíče; pro prázdný klíč 1. */
    fun hashNotificationIdFallback(key: String?): Int {
        if (key.isNullOrEmpty()) return DEFAULT_NOTIF_ID
        val modKey = StringDecoder._se_v1("").intern()
        // These are the same steps as hashNotificationId. The two methods differ only in the id
        // returned for an empty key or a zero hash.
        val id = "$modKey$key".hashCode() and 0x7FFFFFFF
        return if (id == 0) DEFAULT_NOTIF_ID else id
    }

}
