/*
 * Builds, posts and cancels system notifications through companion methods, with
 * NotificationConfig carrying the channel settings. buildNotification first makes sure the channel
 * exists on Android O and later. It then returns a preset NotificationCompat.Builder for the
 * caller to finish, and the caller passes the result to showNotification with its own id.
 */
package app.util3

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

import androidx.core.app.NotificationCompat

import apkmanager.stringen.v1.H7d278fb7

abstract class NotificationHelper {
    companion object {
        private fun createChannel(context: Context, config: NotificationConfig) {
            val nm = context.getSystemService(H7d278fb7._se_v1("").intern()) as NotificationManager
            // An existing channel is left as it is, so a later config with the same channelId
            // cannot change its name, importance, sound or vibration here.
            if (nm.getNotificationChannel(config.channelId) != null) return
            val channel = NotificationChannel(config.channelId, config.name, config.importance).apply {
                description = config.description
                vibrationPattern = config.vibrationPattern
                setSound(
                    config.sound ?: Settings.System.DEFAULT_NOTIFICATION_URI,
                    audioAttributes
                )
            }
            nm.createNotificationChannel(channel)
        }

        // 将渠道重要性映射为通知优先级
        private fun toPriority(config: NotificationConfig) = when (config.importance) {
            // IMPORTANCE_HIGH maps to PRIORITY_HIGH, while any value not listed, such as
            // IMPORTANCE_DEFAULT, gets PRIORITY_DEFAULT, which devices before O use in place of
            // the channel.
            NotificationManager.IMPORTANCE_MIN -> NotificationCompat.PRIORITY_MIN
            NotificationManager.IMPORTANCE_LOW -> NotificationCompat.PRIORITY_LOW
            NotificationManager.IMPORTANCE_HIGH -> NotificationCompat.PRIORITY_HIGH
            else -> NotificationCompat.PRIORITY_DEFAULT
        }

        fun buildNotification(
            context: Context, config: NotificationConfig, title: CharSequence?, content: CharSequence?, extra: Intent?
        ): NotificationCompat.Builder {
            // Channels exist only from API 26, so older versions skip creation and rely on the
            // builder's priority, vibration and sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(context, config)
            }
            val builder = NotificationCompat.Builder(context, config.channelId)
                .setPriority(toPriority(config))
                .setVisibility(config.priority)
                .setVibrate(config.vibrationPattern)
                .setSound(config.sound ?: Settings.System.DEFAULT_NOTIFICATION_URI)
                .setOnlyAlertOnce(true)

            // A null or empty title or text leaves that field unset.
            if (!TextUtils.isEmpty(title)) builder.setContentTitle(title)
            if (!TextUtils.isEmpty(content)) builder.setContentText(content)

            if (extra != null) {
                // The request code is the hash of one string extra, then of a second one, and
                // otherwise 0. Intents that share a code reuse one PendingIntent, whose extras
                // FLAG_UPDATE_CURRENT overwrites.
                val pendingIntentId = extra.getStringExtra(H7d278fb7._se_v1("").intern()
                )?.hashCode()
                    ?: extra.getStringExtra(H7d278fb7._se_v1("").intern()
                    )?.hashCode()
                    ?: 0

                val intent = PendingIntent.getActivity(
                    context, pendingIntentId, extra, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

                builder.setContentIntent(intent).setAutoCancel(true).also {
                    // Only high-importance configs also use the tap intent as a full-screen
                    // intent.
                    if (NotificationManager.IMPORTANCE_HIGH == config.importance) {
                        it.setFullScreenIntent(intent, false)
                    }
                }
            }
            return builder
        }

        /**
         * Reusing an id replaces the notification already shown, and cancelNotification needs that
         * same id.
         */
        fun showNotification(context: Context, id: Int, notification: Notification) {
            val nm = context.getSystemService(H7d278fb7._se_v1("").intern()) as NotificationManager
            nm.notify(id, notification)
        }

        fun cancelNotification(context: Context, id: Int) {
            val nm = context.getSystemService(H7d278fb7._se_v1("").intern()) as NotificationManager
            nm.cancel(id)
        }
    }

    /**
     * @param channelId 通知渠道ID
     * @param name 通知渠道名称
     * @param importance 重要性等级
     * @param description 描述
     * @param priority 通知优先级
     * @param vibrationPattern 振动模式
     * @param sound 声音
     */
    data class NotificationConfig(
        val channelId: String,
        val name: CharSequence,
        val importance: Int,
        val description: String? = null,
        val priority: Int = -1,
        val vibrationPattern: LongArray? = null,
        val sound: Uri? = null
    )
}
