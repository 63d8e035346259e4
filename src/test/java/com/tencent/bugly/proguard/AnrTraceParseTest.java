package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ANR trace parse (jh, which the ANR handler reads the system's trace file with): a record
 * header with the process id and time, the command line with the process name, then thread entries
 * until the record's end line. Its line patterns, field separator and date format are hidden
 * (empty): an empty pattern matches only a blank line, so no record header is ever recognised.
 */
@RunWith(RobolectricTestRunner.class)
public class AnrTraceParseTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File writeTrace() throws Exception {
        File trace = folder.newFile("traces.txt");
        String text = "\n"
                + "----- pid 4242 at 2026-12-16 15:00:00 -----\n"
                + "Cmd line: com.chat.uikit\n"
                + "\n"
                + "\"main\" prio=5 tid=1 Sleeping\n"
                + "  | group=\"main\" sCount=1 dsCount=0 flags=1 obj=0x72 self=0xb4\n"
                + "  | sysTid=4242 nice=-10 cgrp=default sched=0/0 handle=0x7f\n"
                + "  | state=S schedstat=( 1 2 3 ) utm=1 stm=1 core=0 HZ=100\n"
                + "  at java.lang.Thread.sleep(Native method)\n"
                + "  at com.chat.uikit.MainActivity.onClick(MainActivity.java:42)\n"
                + "\n"
                + "----- end 4242 -----\n";
        Files.write(trace.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return trace;
    }

    // The parse is offered the file (its path, time and size) and reads it, but finds no record:
    // the process's record is not found, with or without its threads.
    @Test
    public void traceFileIsReadButNoRecordIsRecognised() throws Exception {
        File trace = writeTrace();
        List<String> calls = new ArrayList<>();
        jh.a(trace.getAbsolutePath(), new jh.d_2() {
            @Override
            public boolean a(long processId) {
                calls.add("end " + processId);
                return true;
            }

            @Override
            public boolean a(long processId, long timestamp, String processName) {
                calls.add("header " + processId);
                return true;
            }

            @Override
            public boolean a(String threadId, int type, String state, String trace, boolean reserved) {
                calls.add("thread " + threadId);
                return true;
            }

            @Override
            public boolean a(String filePath, long lastModifiedTime, long fileSize) {
                calls.add("file " + filePath + " " + fileSize);
                return true;
            }
        });
        assertEquals(1, calls.size());
        assertEquals("file " + trace.getAbsolutePath() + " " + trace.length(), calls.get(0));

        assertNull(jh.a(trace.getAbsolutePath(), true));
        assertNull(jh.a("com.chat.uikit", trace.getAbsolutePath(), true));
    }

    // A missing file, or no path or process name, gives no record and no callback.
    @Test
    public void missingTraceGivesNothing() {
        String missing = new File(folder.getRoot(), "none.txt").getAbsolutePath();
        List<String> calls = new ArrayList<>();
        jh.a(missing, new jh.d_2() {
            @Override
            public boolean a(long processId) {
                return true;
            }

            @Override
            public boolean a(long processId, long timestamp, String processName) {
                return true;
            }

            @Override
            public boolean a(String threadId, int type, String state, String trace, boolean reserved) {
                return true;
            }

            @Override
            public boolean a(String filePath, long lastModifiedTime, long fileSize) {
                calls.add(filePath);
                return true;
            }
        });
        assertEquals(0, calls.size());
        assertNull(jh.a(missing, false));
        assertNull(jh.a(null, missing, false));
        assertNull(jh.a(null, false));
    }
}
