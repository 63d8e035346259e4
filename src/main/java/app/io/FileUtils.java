/*
 * Holds two charsets resolved once when the class loads, plus two helpers: one closes a resource
 * while dropping checked exceptions, the other empties a directory tree.
 */
package app.io;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

abstract class FileUtils {
    static final Charset charsetPrimary = Charset.forName(StringDecoder.xorDecode("").intern());
    static final Charset charsetSecondary = Charset.forName(StringDecoder.xorDecode("").intern());

    /**
     * Null is a no-op, and runtime exceptions from close still propagate; only checked ones are
     * dropped.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception e) {
                // ignore
            }
        }
    }

    // Recursively deletes everything inside the given directory
    static void deleteDirectory(File file) throws IOException {
        File[] files = file.listFiles();

        // A null listing means the path could not be listed as a directory, so the method fails
        // instead of treating it as empty.
        if (files == null) {
            throw new IOException(StringDecoder.xorDecode("").intern() + file);
        }

        for (File child : files) {
            // Subdirectories are emptied first because delete fails on a non-empty directory; the
            // first failed delete aborts and leaves later entries in place.
            if (child.isDirectory()) {
                deleteDirectory(child);
            }
            if (!child.delete()) {
                throw new IOException(StringDecoder.xorDecode("").intern() + child);
            }
        }
    }
}
