/*
 * Keeps a persisted list of recently seen message ids with their first-seen times, so a pushed
 * message is shown once. isDuplicate and removeEntry each load the whole list from shared
 * preferences, change it and write it back. Both are synchronized on the class, so their
 * load-and-save steps do not interleave with each other.
 */
package notify;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.WKSharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近消息去重：基于消息标识的本地缓存。
 * 仅用于通知展示前的去重判断。
 */
public abstract class RecentMessageFilter {

    /**
     * 判断消息是否已处理过，未处理则记录并返回 false。
     */
    public static synchronized boolean isDuplicate(String account) {
        // An empty id is never a duplicate and is not stored.
        if (TextUtils.isEmpty(account)) return false;
        List<String[]> list = loadEntries();
        long now = System.currentTimeMillis();
        for (String[] entry : list) {
            // Matching happens before pruning. An entry older than a day still counts as a
            // duplicate until some new id triggers pruning.
            if (account.equals(entry[0])) return true;
        }
        // New ids go to the front, so trimming from the end drops the oldest.
        list.add(0, new String[]{account, String.valueOf(now)});
        pruneEntries(list, now);
        saveEntries(list);
        return false;
    }

    /**
     * 移除并清除消息标识。
     */
    public static synchronized void removeEntry(String account) {
        if (TextUtils.isEmpty(account)) return;
        List<String[]> list = loadEntries();
        list.removeIf(entry -> account.equals(entry[0]));
        saveEntries(list);
    }

    /**
     * 清除超过一天或时间无法解析的记录，并最多保留 200 条。
     */
    private static void pruneEntries(List<String[]> list, long now) {
        list.removeIf(entry -> {
            try {
                long timestamp = Long.parseLong(entry[1]);
                // The limit is 86,400,000 ms. An entry stamped 90,000,000 ms ago is removed, and
                // so is one whose time cannot be parsed.
                return now - timestamp > 24 * 60 * 60 * 1000L;
            } catch (Exception ignored) {}
            return true;
        });
        while (list.size() > 200) {
            list.remove(list.size() - 1);
        }
    }

    private static List<String[]> loadEntries() {
        List<String[]> list = new ArrayList<>();
        try {
            String raw = WKSharedPreferencesUtil.getInstance()
                    .getString(StringDecoder.xorDecode("")
                            .intern());
            if (TextUtils.isEmpty(raw)) return list;
            String[] parts = raw.split(StringDecoder.xorDecode("")
                    .intern());
            for (String part : parts) {
                String[] pair = part.split(StringDecoder.xorDecode("")
                        .intern(), 2);
                // Items without both parts, or with an empty id, are skipped.
                if (pair.length != 2 || TextUtils.isEmpty(pair[0])) continue;
                list.add(pair);
            }
        } catch (Exception ignored) {}
        return list;
    }

    private static void saveEntries(List<String[]> list) {
        try {
            StringBuilder sb = new StringBuilder();
            for (String[] pair : list) {
                if (sb.length() > 0) sb.append(',');
                // Entries are written as id:time and joined with commas.
                sb.append(pair[0]).append(':').append(pair[1]);
            }
            WKSharedPreferencesUtil.getInstance().putString(StringDecoder.xorDecode("")
                    .intern(), sb.toString());
        } catch (Exception ignored) {}
    }
}
