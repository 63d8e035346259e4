/*
 * Decodes tagged values from a ByteBuffer. readValue reads a type head through HeadReader, then a
 * payload whose layout depends on the head's type, recursing for maps and lists. The buffer
 * position is shared state that each read advances, so values must be read in the order they were
 * written. Strings use the charset field, which setCharset can change before reading. A
 * BufferUnderflowException raised inside readValue makes it return null.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class ValueDecoder {
    public String charset = StringDecoder._se_v1("").intern();
    public ByteBuffer buffer;

    public int setCharset(String str) {
        this.charset = str;
        return 0;
    }

    public ValueDecoder(byte[] bArr) {
        this.buffer = ByteBuffer.wrap(bArr);
    }

    public ValueDecoder(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    public TypedValue2 readValue() {
        String intern = StringDecoder._se_v1("").intern();
        try {
            HeadReader.TypeHead head = new HeadReader.TypeHead();
            HeadReader.readHead(head, this.buffer);
            TypedValue2 ofInts;
            switch (head.type) {
                case (byte) 0:
                    ofInts = TypedValue2.ofByte(this.buffer.get(), head.tag);
                    break;
                case (byte) 1:
                    return TypedValue2.ofShort(this.buffer.getShort(), head.tag);
                case (byte) 2:
                    return TypedValue2.ofInts(this.buffer.getInt(), head.tag);
                case (byte) 3:
                    return TypedValue2.ofLong(this.buffer.getLong(), head.tag);
                case (byte) 4:
                    return TypedValue2.ofFloat(this.buffer.getFloat(), head.tag);
                case (byte) 5:
                    return TypedValue2.ofDouble(this.buffer.getDouble(), head.tag);
                case (byte) 6:
                    // Length is stored as an unsigned byte
                    int intValue = this.buffer.get();
                    // A negative signed byte is shifted up by 256, e.g. 0xC8 reads as -56 and
                    // becomes 200.
                    if (intValue < (byte) 0) {
                        intValue += 256;
                    }
                    return readString(head, intValue);
                case (byte) 7:
                    // Type 7 reads a four-byte length instead of one byte.
                    return readString(head, this.buffer.getInt());
                // A map: a count, decoded as a nested integer value, then that many key-value
                // pairs read alternately, key first, into two parallel arrays.
                case (byte) 8:
                    int value = checkLength(((DecodedInt) readValue()).numberValue().intValue());
                    TypedValue2[] typedValue2Arr = new TypedValue2[value];
                    TypedValue2[] typedValue2Arr2 = new TypedValue2[value];
                    for (int i = 0; i < value; i++) {
                        typedValue2Arr[i] = readValue();
                        typedValue2Arr2[i] = readValue();
                    }
                    return new TwoChildNode(typedValue2Arr, typedValue2Arr2, head.tag);
                case (byte) 9:
                    // A list: a count followed by that many elements in order.
                    value = checkLength(((DecodedInt) readValue()).numberValue().intValue());
                    TypedValue2[] typedValue2Arr3 = new TypedValue2[value];
                    for (int i = 0; i < value; i++) {
                        typedValue2Arr3[i] = readValue();
                    }
                    return new DecodedList(typedValue2Arr3, head.tag);
                case (byte) 10:
                    // Elements are read until the decoder returns null
                    ArrayList arrayList = new ArrayList();
                    while (true) {
                        TypedValue2 readValue = readValue();
                        // readValue also returns null when the buffer underflows or an unknown
                        // type appears, so running out of data ends this list instead of failing.
                        if (readValue == null) {
                            return TypedValue2.ofList((TypedValue2[]) arrayList.toArray(new TypedValue2[0]), head.tag);
                        }
                        arrayList.add(readValue);
                    }
                case (byte) 12:
                    // Type 12 reads no payload; the value comes from TypedValue2.fromCache for
                    // this tag.
                    return TypedValue2.fromCache(head.tag);
                case (byte) 13:
                    // The outer tag is saved because the second readHead overwrites head.tag. The
                    // inner head must have type 0, followed by a count and that many raw bytes.
                    // Any other inner type throws ReportException, which is not caught here and
                    // reaches the caller.
                    int i2 = head.tag;
                    HeadReader.readHead(head, this.buffer);
                    if (head.type == (byte) 0) {
                        byte[] bArr = new byte[checkLength(((DecodedInt) readValue()).numberValue().intValue())];
                        this.buffer.get(bArr);
                        return new DecodedBytes(bArr, i2);
                    }
                    ReportException reportException = new ReportException(new StringBuilder(intern).append(i2)
                            .append(StringDecoder._se_v1("").intern()).append(head.type).toString());
                    throw reportException;
                // Unknown types, including 11, return null without reading a payload.
                default:
                    return null;
            }
            return ofInts;
        } catch (BufferUnderflowException e) {
        }
        return null;
    }

    /**
     * Throws BufferUnderflowException for a negative length or one larger than the remaining
     * bytes, and readValue turns that into null. A count can therefore never allocate more slots
     * than bytes remain.
     */
    private int checkLength(int length) {
        if (length < 0 || length > this.buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return length;
    }

    /**
     * Reads exactly i bytes after checkLength and decodes them with the charset field. An
     * unsupported charset name falls back to the platform default charset.
     */
    public final TypedValue2 readString(HeadReader.TypeHead typeHead, int i) {
        byte[] bArr = new byte[checkLength(i)];
        this.buffer.get(bArr);
        try {
            return TypedValue2.ofString(new String(bArr, this.charset), typeHead.tag);
        } catch (UnsupportedEncodingException e) {
            return TypedValue2.ofString(new String(bArr), typeHead.tag);
        }
    }
}
