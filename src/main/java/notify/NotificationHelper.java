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

import util.NotificationUtils;

public abstract class NotificationHelper {

    public static Intent buildIntent(Context context, String channelId, byte channelType, String mid) {
        if (TextUtils.isEmpty(channelId)) return getLaunchIntent(context);
        try {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(),
                    StringDecoder.xorDecode("")
                            .intern());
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
            if (ids.size() < 2) {
                NotificationUtils.actions.cancelNotification(context, summaryId);
                return;
            }
            NotificationCompat.f_2 inbox = new NotificationCompat.f_2();
            List<String> titles = loadList(StringDecoder.xorDecode("")
                    .intern());
            for (String s : titles) inbox.h(s);
            inbox.i(ids.size() + countSuffix);
            NotificationCompat.d_2 builder = new NotificationCompat.d_2(context, StringDecoder.xorDecode("")
                    .intern())
                    .I(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                    .r(getAppLabel(context))
                    .q(ids.size() + countSuffix)
                    .K(inbox)
                    .x(StringDecoder.xorDecode("").intern())
                    .y(true)
                    .j(true)
                    .p(null)
                    .P(0);
            Intent launchIntent = getLaunchIntent(context);
            if (launchIntent != null) {
                builder.p(PendingIntent.getActivity(context, 0, launchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            NotificationUtils.actions.showNotification(context, summaryId, builder.c());
        } catch (Exception e) {
            Log.w(StringDecoder.xorDecode("")
                    .intern(), StringDecoder.xorDecode("")
                    .intern(), e);
        }
    }

    public static String firstNonEmpty(String... values) {
        for (String value : values) {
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
        return StringDecoder.xorDecode("")
                .intern();
    }

    private static List<String> loadList(String spKey) {
        List<String> list = new ArrayList<>();
        try {
            String raw = WKSharedPreferencesUtil.e()
                    .k(spKey);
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
        if (TextUtils.isEmpty(channelId)) return;
        String actKey = StringDecoder.xorDecode("")
                .intern();
        List<String> actives = loadList(actKey);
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
            return (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        }
        int hash = (StringDecoder.xorDecode("")
                .intern() + channelId).hashCode();
        return (hash & 0x7FFFFFFF) == 0 ? 1 : (hash & 0x7FFFFFFF);
    }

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
                String safe = s.replace('\n', ' ')
                        .replace('\r', ' ');
                if (sb.length() > 0) sb.append('\n');
                sb.append(safe);
            }
            WKSharedPreferencesUtil.e()
                    .u(spKey, sb.toString());
        } catch (Exception ignored) {
        }
    }

    public static void dismissNotification(Context context, String channelId) {
        if (context == null || TextUtils.isEmpty(channelId)) return;
        try {
            context = context.getApplicationContext();
            NotificationUtils.actions.cancelNotification(context, getNotificationId(channelId));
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
            if (TextUtils.isEmpty(content)) content = "";
            Intent intent = buildIntent(context, channelId, channelType, remoteMid);
            NotificationUtils.NotificationConfig config = new NotificationUtils.NotificationConfig(
                    StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern(),
                    4, null, 0, null, null);
            NotificationCompat.d_2 builder = NotificationUtils.actions.buildNotification(
                    context, config, title, content, intent);
            builder.K(new NotificationCompat.b_2().h(content));
            builder.x(StringDecoder.xorDecode("").intern());
            if (context.getApplicationInfo().icon != 0) builder.I(context.getApplicationInfo().icon);
            int nid = getNotificationId(channelId);
            NotificationUtils.actions.showNotification(context, nid, builder.c());
            recordNotification(context, channelId, title);
        } catch (Exception e) {
            Log.w(StringDecoder.xorDecode("")
                    .intern(), StringDecoder.xorDecode("")
                    .intern(), e);
        }
    }
}
