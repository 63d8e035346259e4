package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReportServer;

/**
 * The crash's log and heap-dump uploader (ReportCounter, started by the crash manager before it
 * uploads pending crashes): its folder names are hidden, so the folder it keeps is the files dir
 * itself; its upload asks the report server for an upload field first.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportCounterTest {
    private ReportServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = new ReportServer().start();
        System.setProperty(UploadHelper.REPORT_URL_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        assertTrue(Bugly.init(app, new BuglyBuilder("app-id", "app-key")));
        ReportCounter.instance = null;
    }

    @After
    public void stop() {
        System.clearProperty(UploadHelper.REPORT_URL_PROPERTY);
        server.stop();
    }

    // Started as the crash manager starts it: it keeps the ten newest entries of its folder (the
    // files dir, its sub-folder's name being hidden), addresses the report server from the setting,
    // and its request for an upload field stops at the poster's hidden request method, so no log
    // file is sent or deleted.
    @Test
    public void startTrimsItsFolderAndUploadStopsBeforeTheServer() throws Exception {
        File dir = app.getFilesDir();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) {
            File f = new File(dir, "log" + i);
            assertTrue(f.createNewFile());
            assertTrue(f.setLastModified(now - (12 - i) * 60_000L));
        }
        ReportCounter counter = ReportCounter.getInstance();
        counter.init(app);

        assertTrue(counter.enabled);
        assertEquals(10, dir.listFiles().length);
        assertFalse(new File(dir, "log0").exists());
        assertFalse(new File(dir, "log1").exists());
        assertTrue(new File(dir, "log11").exists());
        assertEquals(server.url() + UserSessionInfo.getInstance(app).getChannel(), counter.uploadUrl.toString());

        File log = new File(dir, "log11");
        assertFalse(counter.reportFile(log, "type", "domain", "crash-id"));
        assertTrue(log.exists());
        assertTrue(server.reports("/report").isEmpty());
        assertTrue(server.reports("/reportapp-id").isEmpty());
    }

    // Files older than seven days go even when fewer than ten are kept.
    @Test
    public void trimDropsFilesOlderThanAWeek() throws Exception {
        File dir = new File(app.getCacheDir(), "logs");
        assertTrue(dir.mkdirs());
        long now = System.currentTimeMillis();
        File old = new File(dir, "old");
        File fresh = new File(dir, "fresh");
        assertTrue(old.createNewFile() && fresh.createNewFile());
        assertTrue(old.setLastModified(now - ReportCounter.MAX_FILE_AGE_MS - 60_000L));

        ReportCounter.getInstance().trimOldFiles(dir);

        assertEquals(Arrays.asList("fresh"), Arrays.asList(dir.list()));
    }
}
