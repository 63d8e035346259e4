package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.perf.stats.CrashCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A stream left open while the heap is dumped. */
    static FileInputStream held;

    private static final class Receiver extends ResultReceiver {
        int code = -1;
        Bundle data;

        Receiver() {
            super(null);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            code = resultCode;
            data = resultData;
        }
    }

    // The fd report's heap dump (taken by the JVM) is analysed: the three heap probes count the
    // threads by name, the file streams and the sockets, and the leak finder's paths to them are grouped.
    @Test
    public void aHeapDumpIsAnalysedByTheProbes() throws Exception {
        File hprof = new File(tmp.getRoot(), "heap.hprof");
        held = new FileInputStream(tmp.newFile("held.txt"));
        try {
            TaggedRecord record = new HeapDumpStrategy().dump(hprof.getPath());
            assertTrue(record.isSuccess());
            assertTrue(hprof.length() > 0);

            Receiver receiver = new Receiver();
            DiagnosisRunner.run(record, receiver);

            assertEquals(0, receiver.code);
            // the result's key is hidden (empty), as is the task name's, so the list stands under ""
            @SuppressWarnings("unchecked")
            ArrayList<ReportGroup> groups = (ArrayList<ReportGroup>) receiver.data.getSerializable("");
            Map<String, ReportGroup> byName = new HashMap<>();
            for (ReportGroup group : groups) {
                byName.put(group.getName(), group);
            }
            assertEquals(3, byName.size());
            assertTrue(names(byName.get("fd_threads")).contains("Reference Handler"));
            assertTrue(names(byName.get("fd_file_streams")).contains("java.io.FileInputStream"));
            assertNotNull(byName.get("fd_threads").getSecondaryThreads());
        } finally {
            held.close();
            held = null;
            // the dump's failure count is kept in the monitor's preferences under a hidden (empty) key,
            // the same key the daily quota keeps its day under: leave that key as it was
            if (CrashCore.sharedPreferences != null) {
                CrashCore.sharedPreferences.edit().remove("").commit();
            }
        }
    }

    // A dump that cannot be read answers 6 with the reader's message; no record answers 8.
    @Test
    public void unreadableDumpsAnswerTheirCode() throws Exception {
        File broken = tmp.newFile("broken.hprof");
        try (FileWriter out = new FileWriter(broken)) {
            out.write("not a heap dump");
        }
        Receiver receiver = new Receiver();
        DiagnosisRunner.run(new TaggedRecord(3, broken.getPath(), null), receiver);
        assertEquals(6, receiver.code);

        Receiver none = new Receiver();
        DiagnosisRunner.run(null, none);
        assertEquals(8, none.code);
    }

    private static ArrayList<String> names(ReportGroup group) {
        ArrayList<String> names = new ArrayList<>();
        for (NameCountPair pair : group.getPrimaryThreads()) {
            names.add(pair.getName());
        }
        return names;
    }
}
