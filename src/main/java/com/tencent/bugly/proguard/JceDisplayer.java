/*
 * Renders values into an indented plain-text tree inside a shared StringBuilder, one line per
 * scalar value. The generic a(T, String) checks the runtime type and hands the value to the
 * matching typed overload. Arrays, lists, collections and maps write a size header, then render
 * each element through a child displayer one tab deeper, and close with a bracket at the parent
 * depth. Every child writes into the same builder, so text appears in call order, and nested
 * structs render themselves through JceStruct.display at depth plus one.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class JceDisplayer {

    /**
     * Output buffer shared by this displayer and every child it creates; nothing here clears it,
     * so all writes accumulate in order.
     */
    public StringBuilder a;

    /**
     * Indentation depth, the number of tabs written before each line; element children use this
     * value plus one, and map keys and values use plus two.
     */
    public int b = 0;

    /**
     * Used for nested levels, where the caller passes the parent's builder and a deeper depth.
     */
    public JceDisplayer(StringBuilder sb, int i) {
        this.a = sb;
        this.b = i;
    }

    /**
     * Top-level displayer: depth stays 0, so lines start without tabs.
     */
    public JceDisplayer(StringBuilder sb) {
        this.a = sb;
    }

    /**
     * Writes the prefix shared by every value line: b tabs, then the label and a fixed separator,
     * but only when a label is given. A null label gives just the indentation, which is how
     * unlabeled list and map elements are written.
     */
    public final void a(String str) {
        for (int i = 0; i < this.b; i++) {
            this.a.append('\t');
        }
        if (str != null) {
            this.a.append(str).append(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Prints a fixed text to standard output and touches no displayer state.
     */
    public static void a(String[] args) {
        System.out.println(StringDecoder._se_v1("").intern());
    }

    /**
     * Chooses the overload by runtime type, so that values typed only as T, such as map keys and
     * values or Object[] elements, render like their statically typed counterparts. A null value
     * writes a bare newline with no indentation or label. A type no branch matches, such as a
     * boxed Character, ends in a PluginException.
     */
    public <T> JceDisplayer a(T obj, String str) {
        if (obj == null) {
            this.a.append("").append('\n');
            return this;
        }
        if (obj instanceof Byte) {
            return a(((Byte) obj).byteValue(), str);
        }
        if (obj instanceof Boolean) {
            return a(((Boolean) obj).booleanValue(), str);
        }
        if (obj instanceof Short) {
            return a(((Short) obj).shortValue(), str);
        }
        if (obj instanceof Integer) {
            return a(((Integer) obj).intValue(), str);
        }
        if (obj instanceof Long) {
            return a(((Long) obj).longValue(), str);
        }
        if (obj instanceof Float) {
            return a(((Float) obj).floatValue(), str);
        }
        if (obj instanceof Double) {
            return a(((Double) obj).doubleValue(), str);
        }
        if (obj instanceof String) {
            return a((String) obj, str);
        }
        if (obj instanceof Map) {
            return a((Map) obj, str);
        }
        if (obj instanceof List) {
            return a((List) obj, str);
        }
        if (obj instanceof JceStruct) {
            return a((JceStruct) obj, str);
        }
        if (obj instanceof byte[]) {
            return a((byte[]) obj, str);
        }
        if (obj instanceof boolean[]) {
            // boxed so that the elements are shown like any other array
            boolean[] flags = (boolean[]) obj;
            Boolean[] boxed = new Boolean[flags.length];
            for (int i = 0; i < flags.length; i++) {
                boxed[i] = flags[i];
            }
            return a(boxed, str);
        }
        if (obj instanceof short[]) {
            return a((short[]) obj, str);
        }
        if (obj instanceof int[]) {
            return a((int[]) obj, str);
        }
        if (obj instanceof long[]) {
            return a((long[]) obj, str);
        }
        if (obj instanceof float[]) {
            return a((float[]) obj, str);
        }
        if (obj instanceof double[]) {
            return a((double[]) obj, str);
        }
        // Any other reference array, such as String[] or a struct array, goes through the Object[]
        // overload, which comes back here for each element.
        if (obj.getClass().isArray()) {
            return a((Object[]) obj, str);
        }
        throw new PluginException("");
    }

    /**
     * A null string is written as a fixed text on its own line.
     */
    public JceDisplayer a(String str, String str2) {
        a(str2);
        if (str == null) {
            this.a.append(StringDecoder._se_v1("").intern()).append('\n');
            return this;
        }
        this.a.append(str).append('\n');
        return this;
    }

    public JceDisplayer a(short value, String str) {
        a(str);
        this.a.append(value).append('\n');
        return this;
    }

    /**
     * For a non-empty map, each entry is framed by '(' and ')' one tab deeper, with key and value
     * two tabs deeper, and a single '}' at this depth closes the map. Example: a one-entry map {1:
     * 2} at depth 0 gives the size line, then the lines '\t(', '\t\t1', '\t\t2', '\t)' and '}'.
     */
    public <K, V> JceDisplayer a(Map<K, V> map, String str) {
        a(str);
        if (map == null) {
            this.a.append(StringDecoder._se_v1("").intern()).append('\n');
            return this;
        }
        // An empty map writes only its size line, with no closing brace.
        if (map.isEmpty()) {
            this.a.append(map.size()).append(StringDecoder._se_v1("").intern()).append('\n');
            return this;
        }
        this.a.append(map.size()).append(StringDecoder._se_v1("").intern()).append('\n');
        // Both children are created once and reused for every entry; they carry nothing but the
        // shared builder and a depth, so reuse changes no output.
        JceDisplayer jceDisplayer = new JceDisplayer(this.a, this.b + 1);
        JceDisplayer jceDisplayer2 = new JceDisplayer(this.a, this.b + 2);
        for (Map.Entry<K, V> entry : map.entrySet()) {
            jceDisplayer.a('(', (String) null);
            jceDisplayer2.a(entry.getKey(), null);
            jceDisplayer2.a(entry.getValue(), null);
            jceDisplayer.a(')', (String) null);
        }
        a('}', (String) null);
        return this;
    }

    public JceDisplayer a(long value, String str) {
        a(str);
        this.a.append(value).append('\n');
        return this;
    }

    public JceDisplayer a(int i, String str) {
        a(str);
        this.a.append(i).append('\n');
        return this;
    }

    public JceDisplayer a(float f, String str) {
        a(str);
        this.a.append(f).append('\n');
        return this;
    }

    public JceDisplayer a(double value, String str) {
        a(str);
        this.a.append(value).append('\n');
        return this;
    }

    /**
     * Booleans are written as the single letters T or F.
     */
    public JceDisplayer a(boolean z, String str) {
        a(str);
        this.a.append(z ? 'T' : 'F').append('\n');
        return this;
    }

    public JceDisplayer a(byte value, String str) {
        a(str);
        this.a.append(value).append('\n');
        return this;
    }

    public JceDisplayer a(char value, String str) {
        a(str);
        this.a.append(value).append('\n');
        return this;
    }

    /**
     * The label line comes from the char overload, so the opening brace follows the label on one
     * line. The struct's own fields render one level deeper, and an unlabeled '}' closes at this
     * depth.
     */
    public JceDisplayer a(JceStruct jceStruct, String str) {
        a('{', str);
        if (jceStruct == null) {
            // For a null struct, only a tab and a fixed text are written, with no line break,
            // before the closing brace.
            this.a.append('\t').append(StringDecoder._se_v1("").intern());
        } else {
            jceStruct.display(this.a, this.b + 1);
        }
        a('}', (String) null);
        return this;
    }

    /**
     * A non-null collection is copied to an array, so its elements go through the Object[]
     * overload and the generic dispatch. A null one writes the label, a fixed text and a tab.
     */
    public <T> JceDisplayer a(Collection<T> collection, String str) {
        if (collection == null) {
            a(str);
            this.a.append(StringDecoder._se_v1("").intern()).append('\t');
            return this;
        }
        return a(collection.toArray(), str);
    }

    /**
     * Each array overload from here on follows the same pattern. A null array writes a fixed text,
     * and an empty one writes only its length line. A non-empty one writes the length line, each
     * element unlabeled one tab deeper, then ']' at this depth. Example: {7, 8} at depth 1 gives
     * the header, then '\t\t7', '\t\t8' and '\t]'.
     */
    public JceDisplayer a(byte[] bytes, String str) {
        a(str);
        if (bytes == null) {
            this.a.append(StringDecoder._se_v1("").intern()).append('\n');
            return this;
        }
        int i = 0;
        if (bytes.length != 0) {
            this.a.append(bytes.length).append(StringDecoder._se_v1("").intern()).append('\n');
            // Elements are written through a child at depth plus one, so they sit under the
            // header.
            JceDisplayer jceDisplayer = new JceDisplayer(this.a, this.b + 1);
            int length = bytes.length;
            while (i < length) {
                jceDisplayer.a(bytes[i], (String) null);
                i++;
            }
            a(']', (String) null);
            return this;
        }
        this.a.append(bytes.length).append(StringDecoder._se_v1("").intern()).append('\n');
        return this;
    }

    public JceDisplayer a(short[] shorts, String str) {
        a(str);
        if (shorts == null) {
            this.a.append(StringDecoder._se_v1("").intern()).append('\n');
            return this;
        }
        int i = 0;
        if (shorts.length != 0) {
            this.a.append(shorts.length).append(StringDecoder._se_v1("").intern()).append('\n');
            JceDisplayer jceDisplayer = new JceDisplayer(this.a, this.b + 1);
            int length = shorts.length;
            while (i < length) {
                jceDisplayer.a(shorts[i], (String) null);
                i++;
            }
            a(']', (String) null);
            return this;
        }
        this.a.append(shorts.length).append(StringDecoder._se_v1("").intern()).append('\n');
        return this;
    }

    public JceDisplayer a(int[] ints, String str) {
        a(str);
        if (ints == null) {
            this.a.append(StringDecoder._se_v1("").intern()).append('\n');
            return this;
        }
        int i = 0;
        if (ints.length != 0) {
            this.a.append(ints.length).append(StringDecoder._se_v1("").intern()).append('\n');
            JceDisplayer jceDisplayer = new JceDisplayer(this.a, this.b + 1);
            int length = ints.length;
            while (i < length) {
                jceDisplayer.a(ints[i], (String) null);
                i++;
            }
            a(']', (String) null);
            return this;
        }
        this.a.append(ints.length).append(StringDecoder._se_v1("").intern()).append('\n');
        return this;
    }

    public JceDisplayer a(long[] longs, String str) {
        a(str);
        if (longs == null) {
            this.a.append(StringDecoder._se_v1("").intern()).append('\n');
            return this;
        }
        int i = 0;
        if (longs.length != 0) {
            this.a.append(longs.length).append(StringDecoder._se_v1("").intern()).append('\n');
            JceDisplayer jceDisplayer = new JceDisplayer(this.a, this.b + 1);
            int length = longs.length;
            while (i < length) {
                jceDisplayer.a(longs[i], (String) null);
                i++;
            }
            a(']', (String) null);
            return this;
        }
        this.a.append(longs.length).append("").append('\n');
        return this;
    }

    public JceDisplayer a(float[] floats, String str) {
        a(str);
        if (floats == null) {
            this.a.append(StringDecoder._se_v1("").intern()).append('\n');
            return this;
        }
        int i = 0;
        if (floats.length != 0) {
            this.a.append(floats.length).append(StringDecoder._se_v1("").intern()).append('\n');
            JceDisplayer jceDisplayer = new JceDisplayer(this.a, this.b + 1);
            int length = floats.length;
            while (i < length) {
                jceDisplayer.a(floats[i], (String) null);
                i++;
            }
            a(']', (String) null);
            return this;
        }
        this.a.append(floats.length).append(StringDecoder._se_v1("").intern()).append('\n');
        return this;
    }

    public JceDisplayer a(double[] doubles, String str) {
        a(str);
        if (doubles == null) {
            this.a.append(StringDecoder._se_v1("").intern()).append('\n');
            return this;
        }
        int i = 0;
        if (doubles.length != 0) {
            this.a.append(doubles.length).append(StringDecoder._se_v1("").intern()).append('\n');
            JceDisplayer jceDisplayer = new JceDisplayer(this.a, this.b + 1);
            int length = doubles.length;
            while (i < length) {
                jceDisplayer.a(doubles[i], (String) null);
                i++;
            }
            a(']', (String) null);
            return this;
        }
        this.a.append(doubles.length).append("").append('\n');
        return this;
    }

    public JceDisplayer a(char[] chars, String str) {
        a(str);
        if (chars == null) {
            this.a.append(StringDecoder._se_v1("").intern()).append('\n');
            return this;
        }
        int i = 0;
        if (chars.length != 0) {
            this.a.append(chars.length).append(StringDecoder._se_v1("").intern()).append('\n');
            JceDisplayer jceDisplayer = new JceDisplayer(this.a, this.b + 1);
            int length = chars.length;
            while (i < length) {
                jceDisplayer.a(chars[i], (String) null);
                i++;
            }
            a(']', (String) null);
            return this;
        }
        this.a.append(chars.length).append(StringDecoder._se_v1("").intern()).append('\n');
        return this;
    }

    /**
     * Elements are rendered through the generic dispatch, so nested arrays, maps and structs each
     * add their own depth level beneath this one.
     */
    public <T> JceDisplayer a(T[] objects, String str) {
        a(str);
        if (objects == null) {
            this.a.append(StringDecoder._se_v1("").intern()).append('\n');
            return this;
        }
        int i = 0;
        if (objects.length != 0) {
            this.a.append(objects.length).append(StringDecoder._se_v1("").intern()).append('\n');
            JceDisplayer jceDisplayer = new JceDisplayer(this.a, this.b + 1);
            int length = objects.length;
            while (i < length) {
                jceDisplayer.a(objects[i], (String) null);
                i++;
            }
            a(']', (String) null);
            return this;
        }
        this.a.append(objects.length).append(StringDecoder._se_v1("").intern()).append('\n');
        return this;
    }
}
