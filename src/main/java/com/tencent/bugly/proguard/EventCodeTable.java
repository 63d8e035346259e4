/*
 * Holds a shared static map from event-code strings to EventCode objects and answers lookups
 * against it. lookup fills the map through populate on the first call that finds it empty, then
 * returns the stored entry or null. populate builds each entry from a category string, a name
 * string and an integer code. Most entries are keyed by their own name, and the last group is
 * keyed by a separately produced string. The map is public, so anything put into it before the
 * first lookup keeps populate from running at all.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;

/**
 * 事件码表
 */
public class EventCodeTable {

    /**
     * 事件码表集合
     */
    public static final HashMap<String, EventCode> table = new HashMap<String, EventCode>();

    /**
     * @param code 事件码
     * @return 事件码对象
     */
    public static EventCode lookup(String code) {
        // Null or empty codes return null before the map is touched, so they never trigger
        // population.
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        try {
            // Population is lazy: only a lookup that finds the map empty fills it. Any exception
            // from populate or get is swallowed, and the caller simply gets null.
            if (table.isEmpty()) {
                populate();
            }
            EventCode eventCode = table.get(code);
            if (eventCode != null) {
                return eventCode;
            }
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * Entries are grouped by reusing one category variable for several names. Reassigning category
     * starts the next group without affecting entries already built, since each EventCode received
     * the value at construction.
     */
    public static void populate() {
        String category = StringDecoder._se_v1("").intern();
        String name = StringDecoder._se_v1("").intern();
        table.put(name, new EventCode(
                category, name, 16));
        name = StringDecoder._se_v1("").intern();
        table.put(name, new EventCode(
                category, name, 19));
        name = StringDecoder._se_v1("").intern();
        table.put(name, new EventCode(
                category, name, 29));

        // Second category group. The three entries above keep the first category because it was
        // passed to their constructors before this reassignment.
        category = StringDecoder._se_v1("").intern();
        name = StringDecoder._se_v1("").intern();
        table.put(name, new EventCode(
                category, name, 50));
        name = StringDecoder._se_v1("").intern();
        table.put(name, new EventCode(
                category, name, 47));
        name = StringDecoder._se_v1("").intern();
        table.put(name, new EventCode(
                category, name, 38));
        name = StringDecoder._se_v1("").intern();
        table.put(name, new EventCode(
                category, name, 28));
        name = StringDecoder._se_v1("").intern();
        table.put(name, new EventCode(
                category, name, 36));
        name = StringDecoder._se_v1("").intern();
        table.put(name, new EventCode(
                category, name, 53));

        category = StringDecoder._se_v1("").intern();
        name = StringDecoder._se_v1("").intern();
        table.put(name, new EventCode(
                category, name, 45));
        name = StringDecoder._se_v1("").intern();
        table.put(name, new EventCode(
                category, name, -1));

        // categories whose entries carry no code
        final String uncodedCategory = StringDecoder._se_v1("").intern();
        name = StringDecoder._se_v1("").intern();
        table.put(name, new EventCode(
                uncodedCategory, name, -1));

        // entries that are their own category
        name = StringDecoder._se_v1("").intern();
        // Here the same string is passed as both category and name.
        table.put(name, new EventCode(
                name, name, -1));
        name = StringDecoder._se_v1("").intern();
        table.put(name, new EventCode(
                name, name, -1));
        name = StringDecoder._se_v1("").intern();
        table.put(name, new EventCode(
                name, name, -1));
        name = StringDecoder._se_v1("").intern();
        table.put(name, new EventCode(
                name, name, -1));

        // entries stored under a key that differs from their name
        name = StringDecoder._se_v1("").intern();
        // From here on, the key passed to put is obtained separately from the entry's name. lookup
        // therefore finds these entries by that key, not by eventCode.name. Each EventCode is
        // built before its key is produced.
        final String aliasCategory = StringDecoder._se_v1("").intern();
        EventCode eventCode = new EventCode(aliasCategory, name, 42);
        table.put(StringDecoder._se_v1("").intern(), eventCode);
        name = StringDecoder._se_v1("").intern();
        eventCode = new EventCode(aliasCategory, name, 52);
        table.put(StringDecoder._se_v1("").intern(), eventCode);
        name = StringDecoder._se_v1("").intern();
        eventCode = new EventCode(aliasCategory, name, 46);
        table.put(StringDecoder._se_v1("").intern(), eventCode);
        name = StringDecoder._se_v1("").intern();
        eventCode = new EventCode(aliasCategory, name, 22);
        table.put(StringDecoder._se_v1("").intern(), eventCode);
        name = StringDecoder._se_v1("").intern();
        eventCode = new EventCode(aliasCategory, name, 26);
        table.put(StringDecoder._se_v1("").intern(), eventCode);
        name = StringDecoder._se_v1("").intern();
        eventCode = new EventCode(aliasCategory, name, 43);
        table.put(StringDecoder._se_v1("").intern(), eventCode);
        name = StringDecoder._se_v1("").intern();
        // This entry uses uncodedCategory from the earlier group, unlike its neighbours, which use
        // aliasCategory.
        eventCode = new EventCode(uncodedCategory, name, -1);
        table.put(StringDecoder._se_v1("").intern(), eventCode);
        name = StringDecoder._se_v1("").intern();
        eventCode = new EventCode(aliasCategory, name, -1);
        table.put(StringDecoder._se_v1("").intern(), eventCode);
    }
}
