/*
 * Turns Serializable objects into single-line Base64 text and back, so they can be kept as
 * strings.
 */
package com.tencent.android.tpush.common;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Java serialization to and from Base64 text. */
public class ObjectSerializer {
    public static String serialize(Object o) throws IOException {
        // null becomes "", and deserialize maps "" or null back to null, so the pair round-trips
        // null.
        if (o == null) return "";
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // try-with-resources closes the stream, flushing it before the buffer is read. Reading the
        // buffer inside the block could miss buffered bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(buf)) {
            out.writeObject(o);
        }
        return Base64.encodeToString(buf.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deserialize(String s) throws IOException {
        if (s == null || s.length() == 0) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            // A class that cannot be found while reading is rethrown as IOException, so callers
            // handle a single exception type.
            throw new IOException(e);
        }
    }
}
