/*
 * Reads a file from its start up to the first delimiter byte and returns those bytes as a String
 * in the platform default charset. Both public line readers pass the newline byte to
 * readUntilDelimiter. A read failure is logged and yields null.
 */
package com.tencent.bugly.proguard;

import app.logging.Logger2;

import android.os.StrictMode;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public final class FileLineReader {
    public static final String EMPTY = "";

    public static final int BUFFER_SIZE = 1024;

    public static final boolean DEBUG_MODE = false;

    public static String readLine(String filePath) {
        return readUntilDelimiter(filePath, (byte) '\n');
    }

    /**
     * A null result from a failed read is passed straight through; otherwise the text is cut at
     * the first occurrence of one decoded marker, and every occurrence of a second decoded string
     * is replaced by a third.
     */
    public static String readFirstLine(String filePath) {
        String str = readUntilDelimiter(filePath, (byte) '\n');
        if (str == null) {
            return null;
        } else {
            int cutIndex = str.indexOf(StringDecoder.xorDecode("").intern());
            if (cutIndex != -1) {
                str = str.substring(0, cutIndex);
            }

            str = str.replace(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
            return str;
        }
    }

    public static String readUntilDelimiter(final String filePath, final byte delimiter) {
        // Allows disk reads on the calling thread, including the main thread, without a StrictMode
        // violation. The finally block restores the caller's policy on every return and on every
        // exception.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
        try {
            ByteArrayOutputStream output = null;

            // Example: for "abc\ndef", the first read gets 7 bytes with the delimiter at index 3,
            // so the fast path below returns "abc" without allocating output. A 1500-byte file
            // with its newline at byte 1200 gathers 1024 bytes and then 176 bytes before decoding.
            try (FileInputStream fileInput = new FileInputStream(filePath)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                while (true) {
                    int readCount = fileInput.read(buffer);
                    if (readCount <= 0) {
                        break;
                    }
                    int index = -1;
                    for (int i = 0; i < readCount; i++) {
                        if (buffer[i] == delimiter) {
                            index = i;
                            break;
                        }
                    }

                    boolean found = index != -1;
                    if (found && output == null) {
                        return (new String(buffer, 0, index));
                    }
                    // Bytes are collected across chunks and decoded once at the end, so a
                    // multi-byte character split between two reads still decodes whole.
                    if (output == null) {
                        output = new ByteArrayOutputStream(BUFFER_SIZE);
                    }
                    output.write(buffer, 0, found ? index : readCount);
                    if (found) {
                        break;
                    }
                }
                // Reached with no output only when the first read returned nothing, meaning an
                // empty file. A file with no delimiter returns its whole content.
                if (output == null) {
                    return EMPTY;
                }

                return output.toString();
            } catch (IOException e) {
                Logger2.INSTANCE.logErrorWithMessage(StringDecoder.xorDecode("").intern(),
                        StringDecoder.xorDecode("").intern(), e);
                return null;
            }
        } finally {
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

}
