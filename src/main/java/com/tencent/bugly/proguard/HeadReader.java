package com.tencent.bugly.proguard;

import java.nio.ByteBuffer;

/** Reads a field head: the type in the low four bits, the tag in the high four (15: the tag follows in a byte). */
public final class HeadReader {
    public static final class TypeHead {
        public byte type;
        public int tag;
    }

    public static int readHead(TypeHead head, ByteBuffer buffer) {
        byte first = buffer.get();
        head.type = (byte) (first & 0x0F);
        head.tag = (first & 0xF0) >> 4;
        if (head.tag == 15) {
            head.tag = buffer.get() & 0xFF;
            return 2;
        }
        return 1;
    }
}
