/*
 * Reads and writes typed values described by Key objects (file, name, value, multi-process flag)
 * in Android SharedPreferences, keeping one preferences instance per file name in a static map. A
 * load reads the cached instance and, for a multi-process key that yields nothing there, a freshly
 * checked one, then stores any found value back into the key. A save groups keys by file and
 * writes each group through one editor and one commit. A save requested on the main thread is
 * queued to a main-looper Handler, whose message runs the batch on CommonWorkingThread; other
 * threads commit at once.
 */
package com.tencent.tpns.baseapi.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.base.logger.TBaseLogger;
import com.tencent.tpns.baseapi.base.util.CacheHelper.Key;
import com.tencent.tpns.baseapi.base.util.CommonWorkingThread;
import com.tencent.tpns.baseapi.base.util.TGlobalHelper;
import com.tencent.tpns.baseapi.base.util.TTask;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreferenceCache {
    /**
     * Shared across threads and filled lazily by getPreferences; no entry is ever removed.
     */
    private static final Map<String, SharedPreferences> preferencesCache = new ConcurrentHashMap<String, SharedPreferences>();

    // 读取缓存值
    public static <T> T read(Context context, Key<T> key) {
        // Falls back to the key's own value when the entry is missing or unreadable; load has
        // already written any found value into the key.
        T ret = load(context, key);
        return ret != null ? ret : key.value;
    }

    /**
     * Dispatches on the runtime type of defVal, so a null default or a type other than Boolean,
     * String, Integer, Long or Float yields null. A missing entry, or a stored value of another
     * type (the getter throws ClassCastException, caught below), also yields null, which callers
     * treat as not stored.
     */
    private static <T> T readPref(SharedPreferences pref, String key, T defVal) {
        if (pref != null && pref.contains(key)) {
            try {
                if (defVal instanceof Boolean) {
                    return (T) Boolean.valueOf(pref.getBoolean(key, (Boolean) defVal));
                } else if (defVal instanceof String) {
                    return (T) pref.getString(key, (String) defVal);
                } else if (defVal instanceof Integer) {
                    return (T) Integer.valueOf(pref.getInt(key, (Integer) defVal));
                } else if (defVal instanceof Long) {
                    return (T) Long.valueOf(pref.getLong(key, (Long) defVal));
                } else if (defVal instanceof Float) {
                    return (T) Float.valueOf(pref.getFloat(key, (Float) defVal));
                }
            } catch (Throwable t) {
            }
        }
        return null;
    }

    // 保存缓存值
    private static void saveInternal(final Context context, boolean delay, final Key<?>... keys) {
        try {
            TTask task = new TTask() {
                @Override
                public void TRun() {
                    String TAG = StringDecoder.xorDecode("").intern();
                    try {
                        // One editor per file name, so all keys of a file are written together by
                        // a single commit.
                        Map<String, Editor> editors = new HashMap<String, Editor>();
                        for (Key<?> key : keys) {
                            Editor editor = editors.get(key.file);
                            // With an empty file name or no Context there is no editor, and
                            // putValue below skips the key without notice.
                            if (editor == null) {
                                SharedPreferences pref = getPreferences(context, key.file);
                                if (pref != null) {
                                    editor = pref.edit();
                                    editors.put(key.file, editor);
                                }
                            }
                            putValue(editor, key.name, key.value);
                        }
                        for (String file : editors.keySet()) {
                            Editor editor = editors.get(file);
                            if (editor != null) {
                                // commit() writes synchronously and returns false on failure; the
                                // failure is only logged, and the other files are still committed.
                                if (!editor.commit()) {
                                    TBaseLogger.w(TAG, StringDecoder.xorDecode("").intern() + file);
                                }
                            }
                        }
                    } catch (Throwable t) {
                        TBaseLogger.w(TAG, StringDecoder.xorDecode("").intern() + t.getMessage());
                    }
                }
            };
            if (delay) {
                // delay is false, so the handler message is sent without the 100 ms wait.
                MainThreadQueue.post(task, false);
            } else {
                // Writes synchronously on the calling thread.
                task.run();
            }
        } catch (Throwable t) {
        }
    }

    //保存缓存值, 在主线程里保存时异步队列保存, 其他线程立即保存
    public static void saveAll(Context context, Key<?>... keys) {
        // Null or empty keys do nothing.
        if (keys != null && keys.length > 0) {
            if (isMainThread()) {
                String TAG = StringDecoder.xorDecode("").intern();
                TBaseLogger.d(TAG, StringDecoder.xorDecode("").intern());
                // The commit runs later on CommonWorkingThread, once MainHandler receives the
                // queued message.
                saveInternal(context, true, keys);
            } else {
                saveNow(context, keys);
            }
        }
    }

    /**
     * Compares the current thread's ID with the main looper's thread. If that check throws, it
     * logs and reports true, so saveAll takes the queued path.
     */
    private static boolean isMainThread() {
        try {
            return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
        } catch (Throwable t) {
            String TAG = StringDecoder.xorDecode("").intern();
            String msg = StringDecoder.xorDecode("").intern() + t.getMessage();
            TBaseLogger.w(TAG, msg);
            return true;
        }
    }

    // 读取单值
    // note: 读到的值会写回 key
    public static <T> T load(Context context, Key<T> key) {
        // A multi-process key missing from the cached instance is read again through openPrefs,
        // which checks the file on disk so values written by another process are seen.
        T ret = readPref(getPreferences(context, key.file), key.name, key.value);
        if (ret == null && key.multiProcess) {
            ret = readPref(openPrefs(context, key.file), key.name, key.value);
        }
        if (ret != null) {
            key.set(ret);
            return ret;
        }
        return null;
    }

    private static void init(final Context context, String file) {
    }

    // 立即保存缓存值
    public static void saveNow(Context context, Key<?>... keys) {
        if (keys != null && keys.length > 0) {
            saveInternal(context, false, keys);
        }
    }

    /**
     * A null value removes the entry, and a value of any type other than the five handled is
     * dropped. A null editor (preferences unavailable) makes the call do nothing.
     */
    private static <T> void putValue(Editor editor, String key, T val) {
        if (editor != null) {
            if (val == null) {
                editor.remove(key);
            } else if (val instanceof Boolean) {
                editor.putBoolean(key, (Boolean) val);
            } else if (val instanceof String) {
                editor.putString(key, (String) val);
            } else if (val instanceof Integer) {
                editor.putInt(key, (Integer) val);
            } else if (val instanceof Long) {
                editor.putLong(key, (Long) val);
            } else if (val instanceof Float) {
                editor.putFloat(key, (Float) val);
            }
        }
    }

    /**
     * Calling getSharedPreferences with MODE_MULTI_PROCESS makes Android check the file on disk
     * for changes even when it is already loaded. That result is dropped, and the second call
     * returns the preferences to read. The result is not put into preferencesCache.
     */
    private static SharedPreferences openPrefs(Context context, String file) {
        Context use = TGlobalHelper.getContext(context);
        if (use != null) {
            use.getSharedPreferences(file, Context.MODE_MULTI_PROCESS);
            return use.getSharedPreferences(file, Context.MODE_PRIVATE);
        }
        return null;
    }

    private static SharedPreferences getPreferences(Context context, String file) {
        // A null or empty name yields null, which readPref treats as nothing stored and
        // saveInternal as skip.
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        SharedPreferences ret = preferencesCache.get(file);
        if (ret == null) {
            // On a miss the file is opened with the Context that TGlobalHelper gives and then
            // cached. When no Context is available the cache stays unchanged and null is returned.
            Context use = TGlobalHelper.getContext(context);
            if (use != null) {
                ret = use.getSharedPreferences(file, Context.MODE_PRIVATE);
                preferencesCache.put(file, ret);
                init(use, file);
            }
        }
        return ret;
    }

    /**
     * Collects runnables posted from any thread in a pending list and runs them together when the
     * main-looper Handler receives message 1. handlerLock guards the pending list and the creation
     * of the handler; runLock makes drains run one at a time, so batches never overlap.
     */
    private static class MainThreadQueue {
        private final static Object runLock = new Object();
        private final static Object handlerLock = new Object();
        private static boolean useDelay = true;
        private static Handler handler;
        private static final LinkedList<Runnable> pending = new LinkedList<Runnable>();

        static void flush() {
            drainQueue();
        }

        public static void post(Runnable runnable, boolean delay) {
            try {
                if (null == getHandler()) {
                    return;
                }
                synchronized (handlerLock) {
                    pending.add(runnable);

                    // 使用延迟队列则 100ms回调一次
                    if (delay && useDelay) {
                        // Several posts can leave several what=1 messages queued; drainQueue
                        // removes the outstanding ones after it takes the whole list.
                        getHandler().sendEmptyMessageDelayed(1, 100);
                    } else {
                        getHandler().sendEmptyMessage(1);
                    }
                }
            } catch (Throwable t) {
                String TAG = "";
                TBaseLogger.w(TAG, StringDecoder.xorDecode("").intern() + t.getMessage());
            }
        }

        /**
         * Creates MainHandler lazily, with a double check under handlerLock. It is bound to the
         * main Looper, so handleMessage runs on the main thread.
         */
        private static Handler getHandler() {
            if (handler == null) {
                synchronized (handlerLock) {
                    if (handler == null) {
                        handler = new MainHandler(Looper.getMainLooper());
                    }
                }
            }
            return handler;
        }

        /**
         * Copies and clears pending under handlerLock, so post can keep adding while the copy
         * runs. The runnables then run in posting order, inside runLock but outside handlerLock.
         */
        private static void drainQueue() {
            try {
                System.currentTimeMillis();

                synchronized (runLock) {
                    LinkedList<Runnable> list;
                    synchronized (handlerLock) {
                        list = (LinkedList<Runnable>) pending.clone();
                        pending.clear();
                        Handler handler = getHandler();
                        if (handler != null) {
                            // Every queued runnable is in the copy, so a still-waiting what=1
                            // message would only trigger an empty drain and is removed.
                            handler.removeMessages(1);
                        }
                    }
                    if (list.size() > 0) {
                        for (Runnable run : list) {
                            // An exception from one runnable stops the rest of this copy; those
                            // runnables are not put back in the queue.
                            run.run();
                        }
                    }
                }
            } catch (Throwable t) {
                String TAG = StringDecoder.xorDecode("").intern();
                TBaseLogger.w(TAG, StringDecoder.xorDecode("").intern() + t.getMessage());
            }
        }

        /**
         * Runs on the main thread but only hands flush to CommonWorkingThread, so the queued
         * commits happen on that worker; messages other than 1 are ignored.
         */
        private static class MainHandler extends Handler {
            MainHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    CommonWorkingThread.getInstance().execute(new TTask() {
                        @Override
                        public void TRun() {
                            flush();
                        }
                    });
                }
            }
        }
    }
}
