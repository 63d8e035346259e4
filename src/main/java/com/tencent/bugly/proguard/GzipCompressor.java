/*
 * Compresses and decompresses whole byte arrays in memory in the GZIP format, as the encode and
 * decode pair of ByteCodec.
 */
package com.tencent.bugly.proguard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipCompressor implements ByteCodec {

    @Override
    public byte[] encode(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);

        gzip.write(data);
        // finish writes the GZIP trailer before the bytes are read out; calling toByteArray
        // earlier would yield a truncated stream.
        gzip.finish();
        gzip.close();

        byte[] result = out.toByteArray();
        out.close();

        return result;
    }

    @Override
    public byte[] decode(byte[] data) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream gzip = new GZIPInputStream(in);

        // Decompressed data is copied in 1024-byte chunks until read returns -1, so the result can
        // be far larger than the input.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int n;

        // read input, write output
        while ((n = gzip.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, n);
        }

        byte[] result = out.toByteArray();
        out.flush();
        out.close();
        gzip.close();
        in.close();

        return result;
    }
}
