package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ANR handler as the crash manager builds it (n3_2 → CrashRecordManager), from the monitor's
 * start (Bugly.init registers the crash module, whose setup builds the crash manager). The system's trace file arrives through a file
 * observer on a hidden folder, which Robolectric does not watch, so the test hands the observer's
 * handler (processDump) the trace path as the observer would.
 */
@RunWith(RobolectricTestRunner.class)
public class AnrPathTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setReportServer() {
        System.setProperty(UploadHelper.REPORT_URL_PROPERTY, "http://127.0.0.1:1/report,http://127.0.0.1:2/report");
    }

    @After
    public void clear() {
        System.clearProperty(UploadHelper.REPORT_URL_PROPERTY);
        LooperWatcherManager.getInstance().setWatching(false);
        NativeCrashHandler.setDumpFilePath(null);
    }

    private CrashRecordManager startAnrHandler() {
        Application app = RuntimeEnvironment.getApplication();
        BuglyBuilder builder = new BuglyBuilder("app-id", "app-key");
        builder.enableAllThreadStackAnr = true;
        assertTrue(Bugly.init(app, builder));
        // the start's ANR switch turns on the lag watchdog's sampling and the all-thread stacks
        assertTrue(UserSessionInfo.peekInstance().isAnrEnabled());
        n3_2 crashManager = n3_2.l();
        assertNotNull(crashManager);
        CrashRecordManager anr = crashManager.i();
        assertSame(CrashRecordManager.getExistingInstance(), anr);
        return anr;
    }

    private File writeTrace() throws Exception {
        File trace = folder.newFile("traces.txt");
        String text = "----- pid 4242 at 2026-12-16 15:00:00 -----\n"
                + "Cmd line: com.chat.uikit\n"
                + "\n"
                + "\"main\" prio=5 tid=1 Sleeping\n"
                + "  | group=\"main\" sCount=1 dsCount=0 flags=1 obj=0x72 self=0xb4\n"
                + "  | sysTid=4242 nice=-10 cgrp=default sched=0/0 handle=0x7f\n"
                + "  | state=S schedstat=( 1 2 3 ) utm=1 stm=1 core=0 HZ=100\n"
                + "  at java.lang.Thread.sleep(Native method)\n"
                + "\n"
                + "----- end 4242 -----\n";
        Files.write(trace.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return trace;
    }

    // A trace file becomes an ANR record: its parse finds no record header (hidden patterns), so the
    // ANR takes the present time, the record is made (type 3, the main thread's stack as its
    // message), the system's error state is asked (none under Robolectric: the old scheme makes one
    // up) and the record goes to the crash store, which its hidden SQL stops. The handler is free
    // for the next ANR afterwards; one within the 10 s cooldown is skipped and leaves it free too.
    @Test
    public void traceFileBecomesAnAnrRecord() throws Exception {
        CrashRecordManager anr = startAnrHandler();
        File trace = writeTrace();
        long before = System.currentTimeMillis();

        anr.processDump(trace.getAbsolutePath());
        assertFalse(anr.isProcessing());
        assertTrue(anr.lastTriggerTime >= before);
        assertNull(CrashRecordManager.dumpFilePath);
        assertEquals(-1L, CrashRecordManager.dumpTimestamp);

        long first = anr.lastTriggerTime;
        anr.processDump(trace.getAbsolutePath());
        assertFalse(anr.isProcessing());
        assertEquals(first, anr.lastTriggerTime);
    }

    // The SIGQUIT path asks whether to report at all: under the old scheme a process that is still
    // running reports none, and the handler stays free.
    @Test
    public void sigquitOfARunningProcessIsNotReported() {
        CrashRecordManager anr = startAnrHandler();
        assertFalse(anr.tryReportNativeCrash());
        assertFalse(anr.isProcessing());
    }

    // With the main looper watched, the ANR session carries its dispatch history as JSON; every key
    // is hidden (the same empty key, so the last list wins) and the pending messages are read by
    // reflection on hidden names, so the list is empty.
    @Test
    public void anrSessionCarriesTheDispatchHistory() {
        CrashRecordManager anr = startAnrHandler();
        LooperWatcherManager.getInstance().setWatching(true);
        assertTrue(anr.initSession());
        assertEquals("{\"\":[]}", anr.sessionId);
        assertTrue(anr.startTime > 0);
        assertFalse(anr.mainThreadName.isEmpty());
        assertTrue(anr.resetState());
        assertEquals("", anr.sessionId);
    }

    // A native-crash record in the native side's folder: the native stand-in hands out no handler for
    // the record's values, so the Java side's read refuses it and the record stays for a later run.
    @Test
    public void nativeRecordIsNotReadWithoutTheNativeHandler() throws Exception {
        startAnrHandler();
        File dir = folder.newFolder("native");
        NativeCrashHandler.setDumpFilePath(dir.getAbsolutePath());
        File record = new File(dir, "native-record.dat");
        Files.write(record.toPath(), "record-v1\0signal\0SIGSEGV\0".getBytes(StandardCharsets.UTF_8));

        assertNull(CrashReportParser.readCrashBean(RuntimeEnvironment.getApplication(),
                NativeCrashHandler.getDumpFilePath(), NativeCrashHandler.getInstance().getNativeExceptionHandler()));
        assertTrue(record.exists());
    }
}
