/*
 * Converts between byte arrays and uppercase hexadecimal text. bytesToHex writes two digits per
 * byte, high nibble first, and hexToBytes reverses this by pairing characters and combining them
 * through charToNibble. runRoundTripTest times a million encode-decode cycles of generated
 * strings, prints any string that does not come back equal, then prints the elapsed milliseconds.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.io.PrintStream;

public class HexUtils {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Maps one hex digit of either case to 0–15 by subtracting an offset, e.g. 'c' (99) minus 87
     * gives 12 and 'C' (67) minus 55 gives 12. Any other character yields 0 rather than an error.
     */
    public static byte charToNibble(char c) {
        if (c >= '0' && c <= '9') {
            c = (char) (c - 48);
        } else if (c >= 'a' && c <= 'f') {
            c = (char) (c - 87);
        } else if (c < 'A' || c > 'F') {
            return (byte) 0;
        } else {
            c = (char) (c - 55);
        }
        return (byte) c;
    }

    public static byte hexStringToNibble(String str) {
        if (str != null && str.length() == 1) {
            return charToNibble(str.charAt(0));
        }
        return (byte) 0;
    }

    public static String byteToHex(byte b) {
        char[] cArr = HEX_DIGITS;
        // The unsigned shift plus mask 15 keeps the high nibble within 0–15 for negative bytes,
        // e.g. -1 (0xFF) gives "FF".
        return new String(new char[]{cArr[(b >>> 4) & 15], cArr[b & 15]});
    }

    public static String bytesToHex(byte[] bArr) {
        // Returns null, not an empty string, for null or empty input.
        if (bArr == null || bArr.length == 0) {
            return null;
        }
        char[] cArr = new char[(bArr.length * 2)];
        for (int i = 0; i < bArr.length; i++) {
            byte b = bArr[i];
            int i2 = i * 2;
            cArr[i2 + 1] = HEX_DIGITS[b & 15];
            cArr[i2] = HEX_DIGITS[(b >>> 4) & 15];
        }
        return new String(cArr);
    }

    public static void runRoundTripTest(String[] strArr) {
        long currentTimeMillis = System.currentTimeMillis();
        for (int i = 0; i < 1000000; i++) {
            String appendInt = ConcatUtil.appendInt(StringDecoder._se_v1("").intern(), i);
            String str = new String(hexToBytes(bytesToHex(appendInt.getBytes())));
            if (!str.equals(appendInt)) {
                PrintStream printStream = System.out;
                StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
                stringBuilder.append(appendInt);
                printStream.println(stringBuilder.toString());
            }
        }
        PrintStream printStream2 = System.out;
        StringBuilder stringBuilder2 = new StringBuilder(StringDecoder._se_v1("").intern());
        stringBuilder2.append(System.currentTimeMillis() - currentTimeMillis);
        printStream2.println(stringBuilder2.toString());
    }

    public static byte[] hexToBytes(String str) {
        if (str == null || str.equals("")) {
            return EMPTY_BYTES;
        }
        // The length is halved with integer division, so the last character of an odd-length
        // string is ignored, e.g. "ABC" gives the single byte 0xAB.
        byte[] bArr = new byte[(str.length() / 2)];
        for (int i = 0; i < bArr.length; i++) {
            int i2 = i * 2;
            char charAt = str.charAt(i2);
            // High digit times 16 plus low digit. Sums above 127 wrap to negative bytes, e.g. "FF"
            // becomes -1.
            byte b = (byte) (charToNibble(str.charAt(i2 + 1)) + ((byte) (charToNibble(charAt) * 16)));
            bArr[i] = b;
        }
        return bArr;
    }
}
