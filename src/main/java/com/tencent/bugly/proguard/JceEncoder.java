/*
 * Serializes values into a tagged binary layout inside a growable ByteBuffer. Each field starts
 * with a head: the type in the low four bits and the tag in the high four bits, or an escape byte
 * followed by a tag byte. Integers shrink to the smallest width that holds them, and containers
 * write a count and then their elements with tag 0. Every writer reserves room through
 * ensureCapacity before putting bytes, and toByteArray copies out what has been written so far.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JceEncoder {
    public String charset;

    public ByteBuffer buffer;

    public JceEncoder() {
        this.charset = StringDecoder.xorDecode("").intern();
        this.buffer = ByteBuffer.allocate(128);
    }

    public JceEncoder(ByteBuffer byteBuffer) {
        this.charset = StringDecoder.xorDecode("").intern();
        this.buffer = byteBuffer;
    }

    public JceEncoder(int capacity) {
        this.charset = StringDecoder.xorDecode("").intern();
        this.buffer = ByteBuffer.allocate(capacity);
    }

    /**
     * Demo: the long is outside int range, so it is written as head 0x03 plus 8 bytes. The first
     * print shows the whole 128-byte backing array, including unused zeros. The second print shows
     * only the 9 written bytes.
     */
    public static void main(String[] args) {
        JceEncoder jceEncoder = new JceEncoder(128);
        jceEncoder.writeLong(1311768467283714885L, 0);
        ByteBuffer byteBuffer = jceEncoder.buffer;
        System.out.println(HexUtils.bytesToHex(byteBuffer.array()));
        System.out.println(Arrays.toString(jceEncoder.toByteArray()));
    }

    /**
     * The charset set here is used only by writeString; the return value is always 0.
     */
    public int setEncoding(String encoding) {
        this.charset = encoding;
        return 0;
    }

    public ByteBuffer getBuffer() {
        return this.buffer;
    }

    public byte[] toByteArray() {
        byte[] bytes = new byte[this.buffer.position()];
        System.arraycopy(this.buffer.array(), 0, bytes, 0, this.buffer.position());
        return bytes;
    }

    /**
     * Grows to twice the old capacity plus the request and copies only the bytes written so far.
     * Example: capacity 128, position 125, request 10 gives a new capacity of 276. This relies on
     * the buffer exposing its backing array.
     */
    public void ensureCapacity(int length) {
        if (this.buffer.remaining() < length) {
            ByteBuffer byteBuffer = this.buffer;
            ByteBuffer expanded = ByteBuffer.allocate((byteBuffer.capacity() + length) * 2);
            expanded.put(byteBuffer.array(), 0, byteBuffer.position());
            this.buffer = expanded;
        }
    }

    /**
     * Example: type 2 with tag 3 gives the single byte 0x32. Tag 15 and above use two bytes,
     * because a high nibble of 0xF marks the escape; tag 20 gives 0xF2 then 0x14. Tags of 256 or
     * more throw PluginException.
     */
    public void writeHead(byte type, int tag) {
        if (tag < 15) {
            this.buffer.put((byte) (type | tag << 4));
            return;
        }
        if (tag < 256) {
            this.buffer.put((byte) (type | 0xF0));
            this.buffer.put((byte) tag);
            return;
        }
        throw new PluginException(ConcatUtil.appendInt(StringDecoder.xorDecode("").intern(), tag));
    }

    /**
     * Booleans travel as bytes, so false becomes the zero-byte head (type 12) with no payload.
     */
    public void writeBoolean(boolean value, int tag) {
        writeByte((byte) (value ? 1 : 0), tag);
    }

    /**
     * Ten bytes cover the largest head (2) plus the 8-byte value; writeFloat reserves 2 plus 4 in
     * the same way.
     */
    public void writeDouble(double value, int tag) {
        ensureCapacity(10);
        writeHead((byte) 5, tag);
        this.buffer.putDouble(value);
    }

    public void writeFloat(float value, int tag) {
        ensureCapacity(6);
        writeHead((byte) 4, tag);
        this.buffer.putFloat(value);
    }

    public void writeBoxedBoolean(Boolean value, int tag) {
        writeBoolean(value.booleanValue(), tag);
    }

    public void writeBoxedByte(Byte value, int tag) {
        writeByte(value.byteValue(), tag);
    }

    public void writeBoxedDouble(Double value, int tag) {
        writeDouble(value.doubleValue(), tag);
    }

    public void writeBoxedFloat(Float value, int tag) {
        writeFloat(value.floatValue(), tag);
    }

    public void writeBoxedInt(Integer value, int tag) {
        writeInt(value.intValue(), tag);
    }

    public void writeBoxedLong(Long value, int tag) {
        writeLong(value.longValue(), tag);
    }

    public void writeBoxedShort(Short value, int tag) {
        writeShort(value.shortValue(), tag);
    }

    /**
     * Eight bytes cover the head and the element count. Each element reserves its own space when
     * it is written.
     */
    public final void writeObjectArray(Object[] values, int tag) {
        ensureCapacity(8);
        writeHead((byte) 9, tag);
        writeInt(values.length, 0);
        for (Object element : values) {
            writeObject(element, 0);
        }
    }

    /**
     * Primitive arrays are tested before the generic isArray branch, because casting an int[] to
     * Object[] would throw. A null value fails every instanceof test and throws
     * NullPointerException at getClass. Other unknown types throw PluginException.
     */
    public void writeObject(Object value, int tag) {
        if (value instanceof Byte) {
            writeByte(((Byte) value).byteValue(), tag);
        } else if (value instanceof Boolean) {
            writeBoolean(((Boolean) value).booleanValue(), tag);
        } else if (value instanceof Short) {
            writeShort(((Short) value).shortValue(), tag);
        } else if (value instanceof Integer) {
            writeInt(((Integer) value).intValue(), tag);
        } else if (value instanceof Long) {
            writeLong(((Long) value).longValue(), tag);
        } else if (value instanceof Float) {
            writeFloat(((Float) value).floatValue(), tag);
        } else if (value instanceof Double) {
            writeDouble(((Double) value).doubleValue(), tag);
        } else if (value instanceof String) {
            writeString((String) value, tag);
        } else if (value instanceof Map) {
            writeMap((Map<?, ?>) value, tag);
        } else if (value instanceof List) {
            writeCollection((List<?>) value, tag);
        } else if (value instanceof JceStruct) {
            writeStruct((JceStruct) value, tag);
        } else if (value instanceof byte[]) {
            writeBytes((byte[]) value, tag);
        } else if (value instanceof boolean[]) {
            writeBooleanArray((boolean[]) value, tag);
        } else if (value instanceof short[]) {
            writeShortArray((short[]) value, tag);
        } else if (value instanceof int[]) {
            writeIntArray((int[]) value, tag);
        } else if (value instanceof long[]) {
            writeLongArray((long[]) value, tag);
        } else if (value instanceof float[]) {
            writeFloatArray((float[]) value, tag);
        } else if (value instanceof double[]) {
            writeDoubleArray((double[]) value, tag);
        } else if (value.getClass().isArray()) {
            writeObjectArray((Object[]) value, tag);
        } else if (value instanceof Collection) {
            writeCollection((Collection<?>) value, tag);
        } else {
            throw new PluginException(StringDecoder.xorDecode("").intern() + value.getClass());
        }
    }

    /**
     * If the charset name is unsupported, the platform default encoding is used. Payloads over 255
     * bytes take type 7 with a 4-byte length; for example, a 300-byte string at tag 1 writes 0x17,
     * then 00 00 01 2C, then the bytes. Shorter payloads take type 6 with a 1-byte length.
     */
    public void writeString(String value, int tag) {
        byte[] bytes;
        try {
            bytes = value.getBytes(this.charset);
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            bytes = value.getBytes();
        }
        ensureCapacity(bytes.length + 10);
        if (bytes.length > 255) {
            writeHead((byte) 7, tag);
            this.buffer.putInt(bytes.length);
            this.buffer.put(bytes);
            return;
        }
        writeHead((byte) 6, tag);
        this.buffer.put((byte) bytes.length);
        this.buffer.put(bytes);
    }

    public <T> void writeArray(T[] values, int tag) {
        writeObjectArray(values, tag);
    }

    /**
     * A null collection is written as a count of 0 with no elements, so it reads back as empty.
     */
    public <T> void writeCollection(Collection<T> collection, int tag) {
        ensureCapacity(8);
        writeHead((byte) 9, tag);
        writeInt((collection == null) ? 0 : collection.size(), 0);
        if (collection == null) {
            return;
        }
        Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            writeObject(iterator.next(), 0);
        }
    }

    /**
     * Each entry writes its key at tag 0 and its value at tag 1; a null map is written as count 0.
     */
    public <K, V> void writeMap(Map<K, V> map, int tag) {
        ensureCapacity(8);
        writeHead((byte) 8, tag);
        writeInt((map == null) ? 0 : map.size(), 0);
        if (map == null) {
            return;
        }
        for (Map.Entry<K, V> entry : map.entrySet()) {
            writeObject(entry.getKey(), 0);
            writeObject(entry.getValue(), 1);
        }
    }

    /**
     * A zero byte is encoded as the head alone, with type 12 and no payload.
     */
    public void writeByte(byte value, int tag) {
        ensureCapacity(3);
        if (value == 0) {
            writeHead((byte) 12, tag);
            return;
        }
        writeHead((byte) 0, tag);
        this.buffer.put(value);
    }

    /**
     * Values in byte range are delegated to writeByte. Example: 100 takes 1 payload byte, while
     * 1000 takes type 1 with 2 payload bytes.
     */
    public void writeShort(short value, int tag) {
        ensureCapacity(4);
        if (value >= -128 && value <= 127) {
            writeByte((byte) value, tag);
            return;
        }
        writeHead((byte) 1, tag);
        this.buffer.putShort(value);
    }

    public void writeInt(int value, int tag) {
        ensureCapacity(6);
        if (value >= -32768 && value <= 32767) {
            writeShort((short) value, tag);
            return;
        }
        writeHead((byte) 2, tag);
        this.buffer.putInt(value);
    }

    /**
     * Narrowing cascades through writeInt, writeShort and writeByte. Example: writeLong(5, 2)
     * writes 0x20 0x05, and writeLong(0, 2) writes only the zero head.
     */
    public void writeLong(long value, int tag) {
        ensureCapacity(10);
        if (value >= -2147483648L && value <= 2147483647L) {
            writeInt((int) value, tag);
            return;
        }
        writeHead((byte) 3, tag);
        this.buffer.putLong(value);
    }

    /**
     * The end marker (type 11, tag 0) closes the struct after writeTo has written its fields.
     * Capacity is checked again because writeTo may have filled or replaced the buffer.
     */
    public void writeStruct(JceStruct struct, int tag) {
        ensureCapacity(2);
        writeHead((byte) 10, tag);
        struct.writeTo(this);
        ensureCapacity(2);
        writeHead((byte) 11, 0);
    }

    /**
     * Layout is the head with type 13, then a type-0 head with tag 0 for the element type, then
     * the length as an int, then the raw bytes with no per-byte heads.
     */
    public void writeBytes(byte[] bytes, int tag) {
        ensureCapacity(bytes.length + 8);
        writeHead((byte) 13, tag);
        writeHead((byte) 0, 0);
        writeInt(bytes.length, 0);
        this.buffer.put(bytes);
    }

    public void writeBooleanArray(boolean[] values, int tag) {
        ensureCapacity(8);
        writeHead((byte) 9, tag);
        writeInt(values.length, 0);
        for (boolean element : values) {
            writeBoolean(element, 0);
        }
    }

    public void writeDoubleArray(double[] values, int tag) {
        ensureCapacity(8);
        writeHead((byte) 9, tag);
        writeInt(values.length, 0);
        for (double element : values) {
            writeDouble(element, 0);
        }
    }

    public void writeFloatArray(float[] values, int tag) {
        ensureCapacity(8);
        writeHead((byte) 9, tag);
        writeInt(values.length, 0);
        for (float element : values) {
            writeFloat(element, 0);
        }
    }

    public void writeLongArray(long[] values, int tag) {
        ensureCapacity(8);
        writeHead((byte) 9, tag);
        writeInt(values.length, 0);
        for (long element : values) {
            writeLong(element, 0);
        }
    }

    public void writeIntArray(int[] values, int tag) {
        ensureCapacity(8);
        writeHead((byte) 9, tag);
        writeInt(values.length, 0);
        for (int element : values) {
            writeInt(element, 0);
        }
    }

    public void writeShortArray(short[] values, int tag) {
        ensureCapacity(8);
        writeHead((byte) 9, tag);
        writeInt(values.length, 0);
        for (short element : values) {
            writeShort(element, 0);
        }
    }

    /**
     * Converts the input through HexUtils.hexToBytes instead of a charset, and uses the same
     * type-6/7 framing as writeString. Space is reserved from the input's character count before
     * conversion.
     */
    public void writeEncodedString(String value, int tag) {
        ensureCapacity(value.length() + 10);
        byte[] bytes = HexUtils.hexToBytes(value);
        if (bytes.length > 255) {
            writeHead((byte) 7, tag);
            this.buffer.putInt(bytes.length);
            this.buffer.put(bytes);
            return;
        }
        writeHead((byte) 6, tag);
        this.buffer.put((byte) bytes.length);
        this.buffer.put(bytes);
    }

    /**
     * Same framing as writeEncodedString, but space is reserved from the converted byte count.
     */
    public void writeRawString(String value, int tag) {
        byte[] bytes = HexUtils.hexToBytes(value);
        ensureCapacity(bytes.length + 10);
        if (bytes.length > 255) {
            writeHead((byte) 7, tag);
            this.buffer.putInt(bytes.length);
            this.buffer.put(bytes);
            return;
        }
        writeHead((byte) 6, tag);
        this.buffer.put((byte) bytes.length);
        this.buffer.put(bytes);
    }
}
