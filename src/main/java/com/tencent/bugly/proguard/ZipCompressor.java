/*
 * Implements ByteCodec by wrapping bytes as one entry of an in-memory ZIP archive and unwrapping
 * them again. encode always writes exactly one entry; decode reads every entry and returns the
 * bytes of the last, or null when the archive holds no entries.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipCompressor implements ByteCodec {

    @Override
    public byte[] encode(byte[] bytes) throws Exception {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(out);
        ZipEntry entry = new ZipEntry(StringDecoder._se_v1("").intern());
        entry.setSize(bytes.length);
        zos.putNextEntry(entry);
        zos.write(bytes);
        zos.closeEntry();
        // Closing writes the archive's central directory, so it must come before toByteArray or
        // the result would be an incomplete archive.
        zos.close();

        byte[] result = out.toByteArray();

        out.close();

        return result;
    }


    @Override
    public byte[] decode(byte[] bytes) throws Exception {

        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        ZipInputStream zis = new ZipInputStream(in);
        ZipEntry entry = null;
        byte[] result = null;

        // only the content of the last entry is returned
        while ((entry = zis.getNextEntry()) != null) {
            int count;
            byte data[] = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // read returns -1 at the end of the current entry, not the whole archive, so the outer
            // loop then moves to the next entry.
            while ((count = zis.read(data, 0, 1024)) != -1) {

                out.write(data, 0, count);

            }
            result = out.toByteArray();

            out.flush();
            out.close();
        }
        zis.close();
        in.close();

        return result;

    }


    public static void main(String[] args) {

    }

}
