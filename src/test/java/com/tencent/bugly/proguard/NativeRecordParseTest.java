package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.bugly.crashreport.crash.jni.NativeExceptionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Java side's read of a native-crash record file (CrashReportParser): the record's version
 * tag, then key and value pairs, each string ended by a NUL byte. The record's file name, version
 * tag, text charset and keys are hidden (empty): the file name names the folder itself, so the
 * record is read from the path it is given, and its first string cannot be decoded.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeRecordParseTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearPending() {
        CrashReportParser.pendingFiles.clear();
    }

    /** The crash manager's handler: the parse never gets as far as it. */
    private static final NativeExceptionHandler HANDLER = new NativeExceptionHandler() {
        @Override
        public CrashDetailBean packageCrashBasicDatas(String type, long time, String message, String processName,
                String stack, String threadName, String signal, String address, String tombstone,
                String crashThread, String crashThreadId, String crashTid) {
            throw new AssertionError("the record was decoded");
        }

        @Override
        public void packageCrashDetailDatas(CrashDetailBean bean, String nativeLog, byte[] attachment,
                Map<String, String> threadStacks, boolean fromSignal, long memory, long freeMemory,
                long freeStorage, long totalStorage) {
            throw new AssertionError("the record was decoded");
        }
    };

    private File writeRecord(File dir) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (String token : new String[] {"record-v1", "signal", "SIGSEGV", "pid", "4242",
                "tid", "4243", "counts", "frames:1,sig:11"}) {
            bytes.write(token.getBytes(StandardCharsets.UTF_8));
            bytes.write(0);
        }
        File record = new File(dir, "native-record.dat");
        Files.write(record.toPath(), bytes.toByteArray());
        return record;
    }

    // A record file is opened and its first string read, where the hidden charset stops the read:
    // no crash record is made. Given the folder (as the native side names it), the read fails.
    @Test
    public void recordFileIsReadUpToItsHiddenCharset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = folder.newFolder("native");
        File record = writeRecord(dir);

        assertNull(CrashReportParser.readCrashBean(context, record.getAbsolutePath(), HANDLER));
        assertNull(CrashReportParser.readCrashBean(context, dir.getAbsolutePath(), HANDLER));
        assertNull(CrashReportParser.readCrashBean(context, record.getAbsolutePath(), null));
        assertNull(CrashReportParser.readCrashBean(context, new File(dir, "none").getAbsolutePath(), HANDLER));
    }

    // After a record is handled its folder is cleaned: empty files in it and in its parent go,
    // files with content stay (the hidden record names all name the folder, which is not empty).
    @Test
    public void cleanUpRemovesEmptyFilesOnly() throws Exception {
        File dir = folder.newFolder("native");
        File record = writeRecord(dir);
        File emptyInDir = new File(dir, "empty.log");
        assertTrue(emptyInDir.createNewFile());
        File emptyInParent = folder.newFile("empty-parent.log");

        CrashReportParser.cleanUpFiles(true, dir.getAbsolutePath());

        assertFalse(emptyInDir.exists());
        assertFalse(emptyInParent.exists());
        assertTrue(record.exists());
        assertTrue(dir.exists());
        assertEquals(3, CrashReportParser.pendingFiles.size());
    }
}
