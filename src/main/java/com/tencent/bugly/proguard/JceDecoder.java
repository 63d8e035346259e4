/*
 * Walks a ByteBuffer whose position is always at the next unread field. Each read seeks forward to
 * its tag through skipToTag, then reads the head and the value. The cursor only moves forward, so
 * fields must be asked for in ascending tag order; asking for a tag already passed reports it
 * missing. headType and headTag are shared by every reader and overwritten by each head read,
 * peeks included. Sizes of maps, lists and byte arrays are themselves ints stored at tag 0 right
 * after their head.
 */
package com.tencent.bugly.proguard;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads what JceEncoder writes: each field is a head (type in the low four bits, tag in the high
 * four, or 0xF0 and a tag byte) followed by its value; fields are looked up by tag in order and
 * the ones in between are skipped.
 */
public class JceDecoder {
    /**
     * Used to decode strings; if the JVM does not support this charset, the platform default is
     * used instead.
     */
    public String charset = "UTF-8";
    /**
     * Its position is the decoder's cursor, and wrap replaces the whole buffer.
     */
    private ByteBuffer buffer;
    private int headType;
    private int headTag;

    public JceDecoder() {
        this.buffer = ByteBuffer.allocate(0);
    }

    public JceDecoder(byte[] data) {
        this.buffer = ByteBuffer.wrap(data);
    }

    /**
     * Reading starts at offset instead of 0, for data that begins partway into the array.
     */
    public JceDecoder(byte[] data, int offset) {
        this.buffer = ByteBuffer.wrap(data);
        this.buffer.position(offset);
    }

    /** Reads from the start of other bytes. */
    public void wrap(byte[] data) {
        // Restarts at position 0 of the new bytes while keeping the charset.
        this.buffer = ByteBuffer.wrap(data);
    }

    /**
     * Returns the head's length in bytes. For example, byte 0x12 gives type 2, tag 1 and returns
     * 1, while 0xF2 followed by 0x14 gives type 2, tag 20 and returns 2.
     */
    private int readHead(ByteBuffer source) {
        int first = source.get() & 0xFF;
        headType = first & 0x0F;
        headTag = (first & 0xF0) >> 4;
        if (headTag == 15) {
            headTag = source.get() & 0xFF;
            return 2;
        }
        return 1;
    }

    private int peekHead() {
        // The duplicate shares content but has its own position, so only headType and headTag
        // change and the cursor stays put.
        return readHead(buffer.duplicate());
    }

    // Moves to the field with the tag; false (and the position kept) when the struct holds none.
    private boolean skipToTag(int tag) {
        // Stops at a struct end mark, so it never reads past the enclosing struct. It also stops
        // at the first tag not below the one wanted. For example, wanting tag 3 among tags 1, 2
        // and 4 skips 1 and 2, then peeks at 4 and returns false with the cursor on field 4.
        while (buffer.hasRemaining()) {
            int length = peekHead();
            if (headType == 11 || tag <= headTag) {
                return tag == headTag && headType != 11;
            }
            // Steps over the peeked head first, so skipField starts at the value.
            buffer.position(buffer.position() + length);
            skipField(headType);
        }
        return false;
    }

    private void skipField(int type) {
        switch (type) {
            case 0: buffer.position(buffer.position() + 1); break;
            case 1: buffer.position(buffer.position() + 2); break;
            case 2: case 4: buffer.position(buffer.position() + 4); break;
            case 3: case 5: buffer.position(buffer.position() + 8); break;
            // A type 6 value is one unsigned length byte followed by that many bytes; a length
            // byte of 0x05 skips five more.
            case 6: buffer.position((buffer.get() & 0xFF) + buffer.position()); break;
            // A type 7 value uses a signed four-byte length instead, so long strings fit.
            case 7: buffer.position(buffer.getInt() + buffer.position()); break;
            case 8: {
                // A map holds size keys and size values, each a full field with its own head, so 2
                // × size fields are skipped.
                int size = readInt(0, 0, true);
                for (int i = 0; i < size * 2; i++) {
                    skipNext();
                }
                break;
            }
            case 9: {
                int size = readInt(0, 0, true);
                for (int i = 0; i < size; i++) {
                    skipNext();
                }
                break;
            }
            case 10:
                // A nested struct is skipped field by field, recursing into deeper structs, until
                // its own end mark has been consumed.
                while (true) {
                    readHead(buffer);
                    if (headType == 11) {
                        break;
                    }
                    skipField(headType);
                }
                break;
            // Type 12 (zero) and type 11 (struct end) carry no bytes after the head.
            case 12: case 11: break;
            case 13: {
                // A type 13 value has an inner head for its element type, then a count int, then
                // that many raw bytes.
                readHead(buffer);
                buffer.position(readInt(0, 0, true) + buffer.position());
                break;
            }
            // An unknown type aborts the whole read, because the length of the field cannot be
            // known.
            default: throw new IllegalStateException("type " + type);
        }
    }

    private void skipNext() {
        readHead(buffer);
        skipField(headType);
    }

    /**
     * Accepts any integer width on the wire, whatever the caller's type is. Bytes come back
     * sign-extended, so 0xFF reads as -1. The narrowing callers below keep only the low bits, so a
     * long read through readInt is truncated to 32 bits.
     */
    private long readNumber(long value, int tag, boolean required) {
        if (!skipToTag(tag)) {
            if (required) {
                throw new IllegalStateException("tag " + tag + " missing");
            }
            return value;
        }
        readHead(buffer);
        switch (headType) {
            // The zero type has no payload; it stands for the value 0 of any width.
            case 12: return 0;
            case 0: return buffer.get();
            case 1: return buffer.getShort();
            case 2: return buffer.getInt();
            case 3: return buffer.getLong();
            default: throw new IllegalStateException("type " + headType + " is no number");
        }
    }

    public int readInt(int value, int tag, boolean required) {
        return (int) readNumber(value, tag, required);
    }

    public byte read(byte value, int tag, boolean required) {
        return (byte) readNumber(value, tag, required);
    }

    public short read(short value, int tag, boolean required) {
        return (short) readNumber(value, tag, required);
    }

    public int read(int value, int tag, boolean required) {
        return (int) readNumber(value, tag, required);
    }

    public long read(long value, int tag, boolean required) {
        return readNumber(value, tag, required);
    }

    public boolean read(boolean value, int tag, boolean required) {
        // Any non-zero number reads as true, and the default is passed in as 1 or 0.
        return readNumber(value ? 1 : 0, tag, required) != 0;
    }

    public long readLong(long value, int tag, boolean required) {
        return read(value, tag, required);
    }


    public boolean readBoolean(boolean value, int tag, boolean required) {
        return read(value, tag, required);
    }

    public Object readObject(Object prototype, int tag, boolean required) {
        return read(prototype, tag, required);
    }

    /**
     * Builds a new instance of the prototype's class through its no-arg constructor and leaves the
     * prototype itself untouched; a class without an accessible no-arg constructor fails with
     * IllegalStateException.
     */
    public JceStruct readStruct(JceStruct prototype, int tag, boolean required) {
        if (!skipToTag(tag)) {
            if (required) {
                throw new IllegalStateException("tag " + tag + " missing");
            }
            return null;
        }
        readHead(buffer);
        if (headType != 10) {
            throw new IllegalStateException("type " + headType + " is no struct");
        }
        JceStruct struct;
        try {
            struct = prototype.getClass().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        struct.readFrom(this);
        // skip what the struct did not read, up to and past its end mark
        while (true) {
            readHead(buffer);
            if (headType == 11) {
                break;
            }
            skipField(headType);
        }
        return struct;
    }

    /**
     * The boxed tag makes this call go to the private overload; the cast back to the caller's key
     * and value types is unchecked.
     */
    public <K, V> Map<K, V> readMap(Map<K, V> prototype, int tag, boolean required) {
        return (Map<K, V>) readMap((Map<?, ?>) prototype, Integer.valueOf(tag), required);
    }

    public String readString(int tag, boolean required) {
        if (!skipToTag(tag)) {
            if (required) {
                throw new IllegalStateException("tag " + tag + " missing");
            }
            return null;
        }
        readHead(buffer);
        int length;
        if (headType == 6) {
            // The length byte is read as unsigned, so short strings hold 0 to 255 bytes.
            length = buffer.get() & 0xFF;
        } else if (headType == 7) {
            length = buffer.getInt();
        } else {
            throw new IllegalStateException("type " + headType + " is no string");
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    public byte[] read(byte[] value, int tag, boolean required) {
        if (!skipToTag(tag)) {
            if (required) {
                throw new IllegalStateException("tag " + tag + " missing");
            }
            return value;
        }
        readHead(buffer);
        if (headType != 13) {
            throw new IllegalStateException("type " + headType + " is no byte array");
        }
        // The element-type head is read but not checked; the count that follows is an int at tag
        // 0.
        readHead(buffer);
        byte[] bytes = new byte[readInt(0, 0, true)];
        buffer.get(bytes);
        return bytes;
    }

    // Reads a value shaped like the prototype: a map, a list, a string, a number or bytes.
    public Object read(Object prototype, int tag, boolean required) {
        // The prototype's runtime class picks the reader, and the first match wins; a type with no
        // branch here, such as Float or Double, throws.
        if (prototype instanceof JceStruct) {
            return readStruct((JceStruct) prototype, tag, required);
        }
        if (prototype instanceof Boolean) {
            return read(((Boolean) prototype).booleanValue(), tag, required);
        }
        if (prototype instanceof Map) {
            return readMap((Map<?, ?>) prototype, Integer.valueOf(tag), required);
        }
        if (prototype instanceof List) {
            return readList((List<?>) prototype, tag, required);
        }
        if (prototype instanceof String) {
            return readString(tag, required);
        }
        if (prototype instanceof byte[]) {
            return read((byte[]) prototype, tag, required);
        }
        if (prototype instanceof Byte) {
            return read(((Byte) prototype).byteValue(), tag, required);
        }
        if (prototype instanceof Short) {
            return read(((Short) prototype).shortValue(), tag, required);
        }
        if (prototype instanceof Integer) {
            return read(((Integer) prototype).intValue(), tag, required);
        }
        if (prototype instanceof Long) {
            return read(((Long) prototype).longValue(), tag, required);
        }
        throw new IllegalStateException("cannot read " + prototype);
    }

    private Map<Object, Object> readMap(Map<?, ?> prototype, Integer tag, boolean required) {
        if (!skipToTag(tag)) {
            if (required) {
                throw new IllegalStateException("tag " + tag + " missing");
            }
            return null;
        }
        readHead(buffer);
        if (headType != 8) {
            throw new IllegalStateException("type " + headType + " is no map");
        }
        // The prototype must hold at least one entry, because its first key and value give the
        // shapes; an empty prototype makes iterator().next() throw NoSuchElementException.
        Map.Entry<?, ?> entry = prototype.entrySet().iterator().next();
        int size = readInt(0, 0, true);
        // The result is a new HashMap, and the prototype is not filled; if a key repeats, its last
        // value wins.
        Map<Object, Object> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            // Inside each entry the tags restart, with the key at tag 0 and the value at tag 1.
            Object key = read(entry.getKey(), 0, true);
            Object value = read(entry.getValue(), 1, true);
            map.put(key, value);
        }
        return map;
    }

    private List<Object> readList(List<?> prototype, int tag, boolean required) {
        if (!skipToTag(tag)) {
            if (required) {
                throw new IllegalStateException("tag " + tag + " missing");
            }
            return null;
        }
        readHead(buffer);
        if (headType != 9) {
            throw new IllegalStateException("type " + headType + " is no list");
        }
        int size = readInt(0, 0, true);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // The prototype list must be non-empty, because its first element shapes every
            // element; each element is read at tag 0.
            list.add(read(prototype.get(0), 0, true));
        }
        return list;
    }
}
