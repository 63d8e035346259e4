/*
 * Reads private fields of Android framework objects by reflection: a Message from a MessageQueue
 * or Message, a Printer or MessageQueue from a Looper, and a Handler from a Choreographer. Each
 * typed getter reads through the cached lookup and returns null unless the value has the expected
 * type. Resolved fields are memoised in map b, one b_2 per key built from the simple class name
 * and the field name. Any reflection failure is logged and yields null.
 */
package com.tencent.bugly.proguard;

import app.logging.Logger2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Printer;
import android.view.Choreographer;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;

import java.lang.reflect.Field;
import java.util.HashMap;

public class nf_2 {
    public static final String a = "";
    /**
     * Shared by all threads and guarded by synchronizing on the map itself; entries are never
     * removed.
     */
    public static final HashMap<String, b_2> b = new HashMap<>(5);

    public static Message a(MessageQueue messageQueue) {
        Object value;
        // On releases where AndroidVersion.isOver37() is true, no reflection is tried and null is
        // returned.
        if (AndroidVersion.isOver37() || (value = a(messageQueue, StringDecoder._se_v1("").intern(), true)) == null || !(value instanceof Message)) {
            return null;
        }
        return (Message) value;
    }

    public static Message a(Message message) {
        Object value;
        if (AndroidVersion.isOver37() || (value = a(message, StringDecoder._se_v1("").intern(), true)) == null || !(value instanceof Message)) {
            return null;
        }
        return (Message) value;
    }

    /**
     * The Looper and Choreographer readers have no version check and run on every release.
     */
    public static Printer a(Looper looper) {
        Object value;
        if ((value = a(looper, StringDecoder._se_v1("").intern(), true)) != null && (value instanceof Printer)) {
            return (Printer) value;
        }
        return null;
    }

    public static Handler a(Choreographer choreographer) {
        Object value;
        if ((value = a(choreographer, StringDecoder._se_v1("").intern(), true)) == null || !(value instanceof Handler)) {
            return null;
        }
        return (Handler) value;
    }

    public static MessageQueue b(Looper looper) {
        Object value;
        if ((value = a(looper, StringDecoder._se_v1("").intern(), true)) != null && (value instanceof MessageQueue)) {
            return (MessageQueue) value;
        }
        return null;
    }

    /**
     * Uncached path: looks the field up and makes it accessible on every call.
     */
    public static Object a(Object instance, String fieldName) {
        return a(instance, fieldName, false);
    }

    public static Object a(Object instance, String fieldName, boolean useCache) {
        try {
            Field field = null;
            // A null instance yields null without logging.
            if (instance == null) {
                field = null;
            } else if (useCache) {
                // Uses the runtime class; getDeclaredField only sees fields declared on that exact
                // class, so a field inherited from a superclass is not found.
                field = a(instance.getClass(), fieldName);
            } else {
                field = instance.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
            }
            if (field != null) {
                return field.get(instance);
            }
        } catch (Throwable throwable) {
            Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), throwable);
        }
        return null;
    }

    public static Field a(Class<?> clazz, String fieldName) {
        String key = String.format(StringDecoder._se_v1("").intern(), clazz.getSimpleName(), fieldName);
        HashMap<String, b_2> cache = b;
        b_2 cachedField;
        // The lock only covers get-or-create of the entry; the field is resolved afterwards in
        // b_2.a().
        synchronized (cache) {
            cachedField = cache.get(key);
            if (cachedField == null) {
                cachedField = new b_2(clazz, fieldName);
                cache.put(key, cachedField);
            }
        }
        return cachedField.a();
    }

    /**
     * Lazy holder for one class and field: c is the resolved field, and d records that the lookup
     * was attempted.
     */
    public static class b_2 {
        public Field c = null;
        public boolean d = false;
        public final Class<?> a;
        public final String b;

        public b_2(Class<?> clazz, String name) {
            this.a = clazz;
            this.b = name;
        }

        public Field a() {
            // The lookup runs only once, also when it fails.
            if (this.c == null && !this.d) {
                try {
                    this.c = this.a.getDeclaredField(this.b);
                    this.c.setAccessible(true);
                } catch (Throwable throwable) {
                    // Logs a decoded tag, the field name and the exception message as three
                    // separate parts.
                    String[] parts = new String[3];
                    parts[0] = StringDecoder._se_v1("").intern();
                    parts[1] = this.b;
                    parts[2] = throwable.getMessage();
                    Logger2.INSTANCE.e(parts);
                }
                this.d = true;
            }
            return this.c;
        }
    }
}
