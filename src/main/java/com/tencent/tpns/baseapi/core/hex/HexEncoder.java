/*
 * Converts bytes to text, two characters per byte taken from a 16-entry digit table, high nibble
 * first.
 */
package com.tencent.tpns.baseapi.core.hex;

import apkmanager.stringen.v1.StringDecoder;

public class HexEncoder {
    private final static char[] hexDigits = StringDecoder.xorDecode("").intern().toCharArray();

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            // The mask undoes sign extension: byte 0xAB (-85) shifts to -6, and -6 & 0xf gives
            // index 10; the low nibble gives 11.
            builder.append(hexDigits[(b >> 4) & 0xf]);
            builder.append(hexDigits[b & 0xf]);
        }
        return builder.toString();
    }
}
