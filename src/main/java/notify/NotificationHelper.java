/*
 * Builds, shows and removes chat notifications and keeps a grouped summary in step with them.
 * showMessage builds an intent via buildIntent and posts the notification under an id derived from
 * the channel id. recordNotification then stores the channel id and title in two shared-preference
 * lists and calls updateSummary. dismissNotification cancels that id, removes the channel from the
 * active list and calls updateSummary again. Those persisted lists are the state shared between
 * calls: loadList reads them and saveList writes them as newline-joined strings.
 */
package notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.WKSharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;


public abstract class NotificationHelper {

    public static Intent buildIntent(Context context, String channelId, byte channelType, String mid) {
        // An empty channel id falls back to the app's launch intent, which can be null. Otherwise
        // an explicit activity in this package is targeted, carrying the channel id, the channel
        // type and, when present, mid as extras.
        if (TextUtils.isEmpty(channelId)) return getLaunchIntent(context);
        try {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(),
                    StringDecoder.xorDecode("")
                            .intern());
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance at the top instead of stacking
            // copies. NEW_TASK allows the launch from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(StringDecoder.xorDecode("")
                    .intern(), channelId);
            intent.putExtra(StringDecoder.xorDecode("")
                    .intern(), channelType);
            if (!TextUtils.isEmpty(mid))
                intent.putExtra(StringDecoder.xorDecode("")
                        .intern(), mid);
            return intent;
        } catch (Exception e) {
            Log.w(StringDecoder.xorDecode("")
                            .intern(),
                    StringDecoder.xorDecode("")
                            .intern(), e);
            return getLaunchIntent(context);
        }
    }

    public static Intent getLaunchIntent(Context context) {
        try {
            // Returns null when the package has no launch activity or the lookup throws, so
            // callers must check the result.
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) return null;
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return intent;
        } catch (Exception ignored) {
            Log.w(StringDecoder.xorDecode("")
                            .intern(),
                    StringDecoder.xorDecode("")
                            .intern(), ignored);
        }
        return null;
    }

    /**
     * 汇总通知使用固定 ID。
     */
    public static int getSummaryId() {
        return 991371402;
    }

    /**
     * 有两条及以上通知时显示汇总通知，否则取消汇总通知。
     */
    private static void updateSummary(Context context) {
        String countSuffix = StringDecoder.xorDecode("")
                .intern();
        try {
            List<String> ids = loadList(StringDecoder.xorDecode("")
                    .intern());
            int summaryId = getSummaryId();
            // Fewer than two active channels means no summary, so any earlier one is cancelled
            // under the fixed id.
            if (ids.size() < 2) {
                app.util3.NotificationHelper.Companion.cancelNotification(context, summaryId);
                return;
            }
            NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
            List<String> titles = loadList(StringDecoder.xorDecode("")
                    .intern());
            // Lines come from the stored titles, at most 5 because recordNotification trims them,
            // while the count is the number of active channels. For example, 7 active channels
            // show 5 lines and a count of 7.
            for (String s : titles) inbox.addLine(s);
            inbox.setSummaryText(ids.size() + countSuffix);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, StringDecoder.xorDecode("")
                    .intern())
                    .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                    .setContentTitle(getAppLabel(context))
                    .setContentText(ids.size() + countSuffix)
                    .setStyle(inbox)
                    .setGroup(StringDecoder.xorDecode("").intern())
                    .setGroupSummary(true)
                    .setAutoCancel(true)
                    .setContentIntent(null)
                    .setVisibility(0);
            Intent launchIntent = getLaunchIntent(context);
            // The summary opens the app only when a launch intent exists; otherwise the null
            // content intent set above stays.
            if (launchIntent != null) {
                builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            app.util3.NotificationHelper.Companion.showNotification(context, summaryId, builder.build());
        } catch (Exception e) {
            Log.w(StringDecoder.xorDecode("")
                    .intern(), StringDecoder.xorDecode("")
                    .intern(), e);
        }
    }

    public static String firstNonEmpty(String... values) {
        for (String value : values) {
            // Returns null when no argument is non-empty, including when called with no arguments.
            if (!TextUtils.isEmpty(value)) return value;
        }
        return null;
    }

    public static String getAppLabel(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationLabel(context.getApplicationInfo())
                    .toString();
        } catch (Exception ignored) {
        }
        // A failed label lookup falls back to a fixed decoded string.
        return StringDecoder.xorDecode("")
                .intern();
    }

    private static List<String> loadList(String spKey) {
        // Empty items are dropped. A read failure returns whatever was collected so far, so
        // callers get a list and never null.
        List<String> list = new ArrayList<>();
        try {
            String raw = WKSharedPreferencesUtil.getInstance()
                    .getString(spKey);
            if (TextUtils.isEmpty(raw)) return list;
            String[] parts = raw.split(StringDecoder.xorDecode("")
                    .intern());
            for (String p : parts) {
                if (!TextUtils.isEmpty(p)) list.add(p);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    private static void recordNotification(Context context, String channelId, String title) {
        // Only non-empty channel ids are recorded, so notifications without one never count toward
        // the summary.
        if (TextUtils.isEmpty(channelId)) return;
        String actKey = StringDecoder.xorDecode("")
                .intern();
        List<String> actives = loadList(actKey);
        // The channel id is added once, at the front. The title is moved to the front without
        // duplicates, and the titles list is cut to the 5 newest.
        if (!actives.contains(channelId)) actives.add(0, channelId);
        saveList(actKey, actives);
        String titlesKey = StringDecoder.xorDecode("")
                .intern();
        List<String> titles = loadList(titlesKey);
        titles.remove(title);
        titles.add(0, title);
        while (titles.size() > 5) {
            titles.remove(titles.size() - 1);
        }
        saveList(titlesKey, titles);
        updateSummary(context);
    }

    public static int getNotificationId(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            // An empty id gets a time-based value, so such a notification cannot be matched again
            // by channel.
            return (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        }
        int hash = (StringDecoder.xorDecode("")
                .intern() + channelId).hashCode();
        // The prefixed hash is masked to non-negative, for example -5 becomes 2147483643, and a
        // result of 0 is turned into 1.
        return (hash & 0x7FFFFFFF) == 0 ? 1 : (hash & 0x7FFFFFFF);
    }

    /**
     * Only the active-channel list changes here; stored titles stay until newer ones push them out
     * of the five kept.
     */
    private static void removeFromList(Context context, String channelId) {
        String actKey = StringDecoder.xorDecode("")
                .intern();
        List<String> actives = loadList(actKey);
        actives.remove(channelId);
        saveList(actKey, actives);
    }

    private static void saveList(String spKey, List<String> list) {
        try {
            StringBuilder sb = new StringBuilder();
            for (String s : list) {
                // Line breaks inside an item become spaces, so each item stays on one line of the
                // newline-joined string.
                String safe = s.replace('\n', ' ')
                        .replace('\r', ' ');
                if (sb.length() > 0) sb.append('\n');
                sb.append(safe);
            }
            WKSharedPreferencesUtil.getInstance()
                    .putString(spKey, sb.toString());
        } catch (Exception ignored) {
        }
    }

    public static void dismissNotification(Context context, String channelId) {
        if (context == null || TextUtils.isEmpty(channelId)) return;
        try {
            context = context.getApplicationContext();
            // Cancelling uses the same getNotificationId mapping as showMessage, so it hits the
            // notification posted for that channel. The summary is then rebuilt or cancelled.
            app.util3.NotificationHelper.Companion.cancelNotification(context, getNotificationId(channelId));
            removeFromList(context, channelId);
            updateSummary(context);
        } catch (Exception e) {
            Log.w(StringDecoder.xorDecode("")
                    .intern(), StringDecoder.xorDecode("")
                    .intern(), e);
        }
    }

    public static void showMessage(Context context, String title, String content,
                                    String remoteMid, String channelId, byte channelType) {
        if (context == null) return;
        try {
            context = context.getApplicationContext();
            if (TextUtils.isEmpty(title)) title = getAppLabel(context);
            // Null or empty content becomes empty text, so the builder and BigTextStyle get a
            // non-null string.
            if (TextUtils.isEmpty(content)) content = "";
            Intent intent = buildIntent(context, channelId, channelType, remoteMid);
            app.util3.NotificationHelper.NotificationConfig config = new app.util3.NotificationHelper.NotificationConfig(
                    StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern(),
                    4, null, 0, null, null);
            NotificationCompat.Builder builder = app.util3.NotificationHelper.Companion.buildNotification(
                    context, config, title, content, intent);
            // BigTextStyle lets long content expand past a single line.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
            builder.setGroup(StringDecoder.xorDecode("").intern());
            // The small icon is replaced only when the app defines one.
            if (context.getApplicationInfo().icon != 0) builder.setSmallIcon(context.getApplicationInfo().icon);
            int nid = getNotificationId(channelId);
            // Posting under the channel-derived id replaces that channel's earlier notification
            // instead of adding another.
            app.util3.NotificationHelper.Companion.showNotification(context, nid, builder.build());
            // Recording runs after posting, so the summary count already includes this channel.
            recordNotification(context, channelId, title);
        } catch (Exception e) {
            Log.w(StringDecoder.xorDecode("")
                    .intern(), StringDecoder.xorDecode("")
                    .intern(), e);
        }
    }
}
