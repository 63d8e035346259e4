/*
 * Wraps an input stream and passes every call through while counting the bytes read. The count
 * goes to the HTTP request tracker in three reports, each sent at most once: that reading began,
 * the total when the stream ends or is closed, and the count reached at the first IOException.
 * Each exception is rethrown after it is reported, so callers still see the wrapped stream's
 * behaviour.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public class TrackedInputStream extends InputStream {
    /**
     * Bytes consumed so far by reads and skips; reset rewinds it to the value saved at mark.
     */
    public int d = 0;
    /**
     * Flags e, f and g keep each report to one firing, even when reads go on past the end or close
     * follows an end-of-stream read.
     */
    public boolean e = false;
    public boolean f = false;
    public boolean g = false;
    public int h = 0;
    public int i = 0;
    public final InputStream b;
    public final HttpRequestTracker c;

    public TrackedInputStream(@NonNull InputStream inputStream, @NonNull HttpRequestTracker listener) {
        this.b = inputStream;
        this.c = listener;
    }

    // Reports the end of the stream once.
    public final void a() {
        if (f) {
            return;
        }
        f = true;
        c.addBytes(true, d);
    }

    // Reports the first read error once.
    public final void a(IOException e) {
        if (g) {
            return;
        }
        g = true;
        c.addBytesWithError(true, d, e);
    }

    @Override
    public int available() throws IOException {
        try {
            return b.available();
        } catch (IOException e) {
            a(e);
            throw e;
        }
    }

    // Reports the start of reading once.
    public final void b() {
        if (e) {
            return;
        }
        e = true;
        c.markRequestDone(true);
    }

    @Override
    public void close() throws IOException {
        try {
            b.close();
            // The end report comes only after a successful close; if close throws, the error
            // report is sent instead.
            a();
        } catch (IOException e) {
            a(e);
            throw e;
        }
    }

    @Override
    public synchronized void mark(int readlimit) {
        this.h = readlimit;
        // Saving the count lets reset rewind it: after 10 bytes, mark, then 5 more (count 15),
        // reset brings it back to 10 so reread bytes are not counted twice.
        i = d;
        b.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return b.markSupported();
    }

    @Override
    public int read() throws IOException {
        try {
            // Checked on every read while nothing has been counted, so a zero-length read stays in
            // this state; the e flag keeps the start report single.
            if (d == 0) {
                b();
            }

            int bytesValue = b.read();

            if (bytesValue != -1) {
                d++;
            } else {
                a();
            }

            return bytesValue;
        } catch (IOException e) {
            a(e);
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            if (d == 0) {
                b();
            }

            int bytesRead = b.read(buffer);

            if (bytesRead >= 0) {
                d += bytesRead;
            } else if (bytesRead == -1) {
                a();
            }

            return bytesRead;
        } catch (IOException e) {
            a(e);
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        try {
            if (d == 0) {
                b();
            }

            int bytesRead = b.read(buffer, byteOffset, byteCount);

            if (bytesRead >= 0) {
                d += bytesRead;
            } else if (bytesRead == -1) {
                a();
            }

            return bytesRead;
        } catch (IOException e) {
            a(e);
            throw e;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        b.reset();

        d = i;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        try {
            long skipped = b.skip(byteCount);

            if (skipped > 0L) {
                d = (int) (d + skipped);
            }

            return skipped;
        } catch (IOException e) {
            a(e);
            throw e;
        }
    }
}
