/*
 * Handles events on a file descriptor registered with a MessageQueue. On input it reads up to 1024
 * bytes and tells FdLeakMonitor about an fd event when the first byte read is 101.
 */
package com.tencent.bugly.proguard;

import android.os.MessageQueue;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.fd.FdLeakMonitor;

import java.io.FileDescriptor;
import java.io.FileInputStream;

public class FdEventListener implements MessageQueue.OnFileDescriptorEventListener {
    @Override
    public int onFileDescriptorEvents(@NonNull FileDescriptor fileDescriptor, int i) {
        // The return value is the event mask to keep watching. Non-input events are not read, and
        // returning 1 keeps the listener registered for input.
        if (i != 1) {
            return 1;
        }
        try {
            FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
            byte[] bArr = new byte[1024];
            if (fileInputStream.read(bArr) > 0 && bArr[0] == 101) {
                FdLeakMonitor.InstanceHolder.getInstance().notifyFdEvent(true);
                return 1;
            }
            return 1;
        } catch (Throwable th) {
            FdLeakMonitor.nEnableLeakDetectThisTime(false);
            app.logging.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), th);
            return 0;
        }
    }
}
