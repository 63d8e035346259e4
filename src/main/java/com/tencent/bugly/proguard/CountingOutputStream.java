/*
 * Wraps an OutputStream and tells an HttpRequestTracker how many bytes pass through it. Each write
 * calls markStarted while nothing has been counted yet, and that method tells the tracker once
 * through markRequestDone(false). The count grows only after the wrapped write returns. close
 * reports the final count with addBytes. An IOException from write, flush or close is reported
 * with the count so far through addBytesWithError and then rethrown.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {
    public final OutputStream out;
    public final HttpRequestTracker listener;
    /**
     * An int count of the bytes the wrapped stream has accepted so far.
     */
    public int count = 0;
    /**
     * Guards markStarted, which matters because a zero-length write leaves count at 0, so the next
     * write calls markStarted again.
     */
    public boolean started = false;

    public CountingOutputStream(@NonNull OutputStream outputStream, @NonNull HttpRequestTracker streamListener) {
        this.out = outputStream;
        this.listener = streamListener;
    }

    public final void reportError(IOException iOException) {
        this.listener.addBytesWithError(false, this.count, iOException);
    }

    // Notifies the listener only once, before the first bytes are written.
    public final void markStarted() {
        if (!this.started) {
            this.started = true;
            this.listener.markRequestDone(false);
        }
    }

    public final void reportComplete() {
        this.listener.addBytes(false, this.count);
    }

    @Override
    public void close() throws IOException {
        try {
            this.out.close();
            // Runs only after the wrapped close succeeds; a failed close goes to reportError
            // instead.
            reportComplete();
        } catch (IOException e) {
            reportError(e);
            throw e;
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            this.out.flush();
        } catch (IOException e) {
            reportError(e);
            throw e;
        }
    }

    @Override
    public void write(int i) throws IOException {
        try {
            if (this.count == 0) {
                markStarted();
            }
            this.out.write(i);
            // Incremented after the delegate write, so a failed write leaves count unchanged in
            // the error report.
            this.count++;
        } catch (IOException e) {
            reportError(e);
            throw e;
        }
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        try {
            if (this.count == 0) {
                markStarted();
            }
            this.out.write(bytes);
            this.count += bytes.length;
        } catch (IOException e) {
            reportError(e);
            throw e;
        }
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        try {
            if (this.count == 0) {
                markStarted();
            }
            this.out.write(bytes, offset, length);
            // Adds length, not the array size: writing 10 bytes from offset 4 of a 100-byte array
            // adds 10.
            this.count += length;
        } catch (IOException e) {
            reportError(e);
            throw e;
        }
    }
}
