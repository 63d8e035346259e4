/*
 * Keeps per-type lists of TimedRecord entries, one serialized file per type number in a private
 * app directory, and uses them to decide whether a type is enabled for the current process tag.
 * updateRecord, on a background executor, writes or updates the record for this process run and
 * drops stored records whose key or value differ from the current ones or whose type is not
 * positive. hasValidEntry reports whether at least two positive, fresh records of this user exist,
 * pruning old ones as it goes. isEnabled answers from a SharedPreferences flag and schedules a
 * recomputation of that flag from hasValidEntry. One instance is shared through create and
 * getInstance.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportCache2 {

    public static final String EMPTY_STR = "";

    public static final int MAX_RETRY = 2;
    /**
     * 24 × 60 × 60 × 1000 = 86400000 ms, the same span hasValidEntry uses as a literal.
     */
    public static final int ONE_DAY_MS = 86400000;
    public static final int ONE_DAY_MS_ALT = ONE_DAY_MS;
    /**
     * Fixed once when the class loads, so every record made in one process run shares this
     * lastModified, which isSameSession uses to find that run's record in a stored list.
     */
    public static final long startTime = System.currentTimeMillis();

    /**
     * Stays null until create is called, so getInstance can return null.
     */
    public static ReportCache2 instance;

    /**
     * Maps file type to userId to the record built for this run; only updateRecord's task writes
     * it.
     */
    public Map<Integer, Map<String, TimedRecord>> cache;

    public Context context;
    public String userId;
    public SharedPreferences prefs;

    /**
     * Returns null when the file is absent, the directory lookup throws, deserialization fails, or
     * closing throws; the cast to T is unchecked, so the caller must ask for the list type that
     * was saved.
     */
    public final synchronized <T extends List<?>> T loadList(int type) {
        File file;
        ObjectInputStream inputStream;
        try {
            file = new File(this.context.getDir(StringDecoder._se_v1("").intern(), 0), "" + type);
            if (!file.exists()) {
                return null;
            }
            inputStream = null;
        } catch (Exception e) {
            LogHelper.error(StringDecoder._se_v1("").intern(), new Object[0]);
            return null;
        }
        List list = null;
        try {
            try {
                inputStream = new ObjectInputStream(new FileInputStream(file));
                list = (List) inputStream.readObject();
            } catch (IOException unused) {
                LogHelper.info(StringDecoder._se_v1("").intern());
            } catch (ClassNotFoundException unused2) {
                LogHelper.info(StringDecoder._se_v1("").intern());
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            LogHelper.error(StringDecoder._se_v1("").intern(), new Object[0]);
            return null;
        }
        return (T) list;
    }

    /**
     * Replaces the whole file for this type; a null list is ignored and write errors are logged,
     * not thrown.
     */
    public final synchronized <T extends List<?>> void saveList(int type, T list) {
        if (list == null) {
            return;
        }
        try {
            File file = new File(this.context.getDir(StringDecoder._se_v1("").intern(), 0), "" + type);
            ObjectOutputStream objectOutputStream = null;
            try {
                objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
                objectOutputStream.writeObject(list);
            } catch (IOException e) {
                e.printStackTrace();
                LogHelper.info(StringDecoder._se_v1("").intern());
            } finally {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            }
        } catch (Exception e) {
            LogHelper.error(StringDecoder._se_v1("").intern(), new Object[0]);
        }
    }

    /**
     * Matches on equal launch time and a case-insensitive equal path; a null path on the first
     * record gives false.
     */
    public static boolean isSameSession(TimedRecord timedRecord, TimedRecord timedRecord2) {
        return timedRecord.lastModified == timedRecord2.lastModified && timedRecord.path != null && timedRecord.path.equalsIgnoreCase(timedRecord2.path);
    }

    /**
     * The first record is stale if its non-null key or non-null value differs, ignoring case, from
     * the second's, or if its own type is 0 or less; a null key or value on the first skips that
     * check.
     */
    public static boolean isStale(TimedRecord timedRecord, TimedRecord timedRecord2) {
        return (timedRecord.key != null && !timedRecord.key.equalsIgnoreCase(timedRecord2.key)) || (timedRecord.value != null && !timedRecord.value.equalsIgnoreCase(timedRecord2.value)) || timedRecord.type <= 0;
    }

    public ReportCache2(Context context) {
        this.context = context;
        this.cache = new HashMap();
        this.userId = UserSessionInfo.peekInstance().processTag;
        this.prefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), 0);
    }

    public static synchronized ReportCache2 getInstance() {
        return instance;
    }

    /**
     * Only the first context passed in is kept; later calls return the existing instance.
     */
    public static synchronized ReportCache2 create(Context context) {
        if (instance == null) {
            instance = new ReportCache2(context);
        }
        return instance;
    }

    /**
     * type selects which file and cache slot to use, and type2 becomes the record's type. Nothing
     * happens when userId is empty.
     */
    public void updateRecord(final int type, final int type2) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(ReportCache2.this.userId)) {
                        List list = ReportCache2.this.loadList(type);
                        if (list == null) {
                            list = new ArrayList();
                        }
                        if (ReportCache2.this.cache.get(type) == null) {
                            ReportCache2.this.cache.put(type, new HashMap());
                        }
                        TimedRecord timedRecord = ReportCache2.this.cache.get(type).get(ReportCache2.this.userId);
                        if (timedRecord == null) {
                            timedRecord = new TimedRecord();
                            // The file type number is kept in size.
                            timedRecord.size = type;
                            timedRecord.lastModified = startTime;
                            timedRecord.path = ReportCache2.this.userId;
                            timedRecord.value = UserSessionInfo.peekInstance().versionName;
                            UserSessionInfo sessionInfo;
                            synchronized (UserSessionInfo.class) {
                                sessionInfo = UserSessionInfo.instance;
                            }
                            timedRecord.key = sessionInfo.defaultName;
                            timedRecord.timestamp = System.currentTimeMillis();
                            timedRecord.type = type2;
                            ReportCache2.this.cache.get(type).put(ReportCache2.this.userId, timedRecord);
                        } else {
                            timedRecord.type = type2;
                        }
                        boolean updated = false;
                        ArrayList arrayList = new ArrayList();
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            TimedRecord timedRecord2 = (TimedRecord) it.next();
                            // A matched record takes the new type and may then be dropped as stale
                            // in the same pass: with type2 of 0 it is removed and, since updated
                            // is true, not added back, so this run's record leaves the file.
                            if (ReportCache2.isSameSession(timedRecord2, timedRecord)) {
                                timedRecord2.type = timedRecord.type;
                                updated = true;
                            }
                            if (ReportCache2.isStale(timedRecord2, timedRecord)) {
                                arrayList.add(timedRecord2);
                            }
                        }
                        list.removeAll(arrayList);
                        if (!updated) {
                            list.add(timedRecord);
                        }
                        ReportCache2.this.saveList(type, list);
                    }
                } catch (Exception e) {
                    LogHelper.error(StringDecoder._se_v1("").intern(), new Object[0]);
                }
            }
        });
    }

    /**
     * Returns the flag saved by the previous background check, defaulting to true, so the first
     * call always gives true. The queued task stores the negation of hasValidEntry, so two fresh
     * positive records disable the type from the next call on.
     */
    public synchronized boolean isEnabled(final int type) {
        boolean z = true;
        try {
            // Key is the type, a separator and userId, so each process tag has its own flag per
            // type.
            z = this.prefs.getBoolean(type + StringDecoder._se_v1("").intern() + this.userId, true);
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean hasEntryOf = ReportCache2.this.hasValidEntry(type);
                    SharedPreferences preferences = ReportCache2.this.prefs;
                    StringBuilder key = new StringBuilder();
                    key.append(type);
                    key.append(StringDecoder._se_v1("").intern());
                    key.append(ReportCache2.this.userId);
                    preferences.edit().putBoolean(key.toString(), !hasEntryOf).commit();
                }
            });
            return z;
        } catch (Exception e) {
            LogHelper.error(StringDecoder._se_v1("").intern(), new Object[0]);
            return z;
        }
    }

    /**
     * Collects this user's records with a positive type, and separately every record whose
     * timestamp is over a day old, whatever its user.
     */
    public final synchronized boolean hasValidEntry(int type) {
        try {
            List list = loadList(type);
            if (list == null) {
                return false;
            }
            long currentTimeMillis = System.currentTimeMillis();
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            for (TimedRecord timedRecord : (List<TimedRecord>)list) {
                if (timedRecord.path != null && timedRecord.path.equalsIgnoreCase(this.userId) && timedRecord.type > 0) {
                    arrayList.add(timedRecord);
                }
                if (timedRecord.timestamp + 86400000L < currentTimeMillis) {
                    arrayList2.add(timedRecord);
                }
            }
            // Sorting uses TimedRecord's natural order, and only the last element's age is then
            // checked.
            Collections.sort(arrayList);
            if (arrayList.size() >= 2) {
                // Example: two matching records whose last sorted one was stamped 25 hours ago
                // fail the check, the whole file is emptied and false is returned; if it was
                // stamped 2 hours ago, the result is true and nothing is saved.
                if (arrayList.size() > 0 && ((TimedRecord) arrayList.get(arrayList.size() - 1)).timestamp + 86400000L < currentTimeMillis) {
                    list.clear();
                    saveList(type, list);
                    return false;
                }
                return true;
            }
            // With fewer than two matching records, only the day-old records are pruned before
            // saving.
            list.removeAll(arrayList2);
            saveList(type, list);
            return false;
        } catch (Exception unused) {
            LogHelper.error(StringDecoder._se_v1("").intern(), new Object[0]);
            return false;
        }
    }
}
