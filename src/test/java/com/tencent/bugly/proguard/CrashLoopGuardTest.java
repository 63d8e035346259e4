package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The crash-loop guard: each module's setup leaves a record of this launch while it runs
 * (ReportCache2.updateRecord with the setup depth, back to 0 when it ends); a module whose setup
 * was left unfinished by two launches within a day is skipped by the monitor's start.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLoopGuardTest {
    private static final int MODULE = 1004; // the crash module (CrashReportStarter.SCENE_ID)

    private Application app;
    private ReportCache2 guard;
    private ReportCache2 startGuard;

    @Before
    public void startMonitor() {
        System.setProperty(UploadHelper.REPORT_URL_PROPERTY, "http://127.0.0.1:1/report,http://127.0.0.1:2/report");
        app = RuntimeEnvironment.getApplication();
        assertTrue(Bugly.init(app, new BuglyBuilder("app-id", "app-key")));
        startGuard = ReportCache2.getInstance();
        assertNotNull(startGuard);
        // the start keeps the guard of the first application; each test gets its own files
        ReportCache2.instance = null;
        guard = ReportCache2.create(app);
    }

    @After
    public void clearReportServer() {
        System.clearProperty(UploadHelper.REPORT_URL_PROPERTY);
        ReportCache2.instance = startGuard; // later tests see the start's guard, not this test's unfinished launches
    }

    @Test
    public void moduleRunsUntilTwoLaunchesLeftItsSetupUnfinished() throws Exception {
        assertTrue(guard.isEnabled(MODULE));
        List<TimedRecord> records = new ArrayList<>();
        records.add(launch(1L, 1, System.currentTimeMillis() - 60_000L));
        guard.saveList(MODULE, records);
        guard.isEnabled(MODULE);
        Thread.sleep(500L);
        assertTrue(guard.isEnabled(MODULE));

        guard.updateRecord(MODULE, 1); // this launch's setup starts and does not end
        assertTrue(eventually(() -> sizeOf(guard.loadList(MODULE)) == 2));
        // the flag is refreshed after each answer: the launch after two unfinished setups skips the module
        assertTrue(eventually(() -> !guard.isEnabled(MODULE)));
    }

    @Test
    public void finishedSetupsAndOldLaunchesDoNotCount() throws Exception {
        List<TimedRecord> records = new ArrayList<>();
        long twoDaysAgo = System.currentTimeMillis() - 2 * 86_400_000L;
        records.add(launch(1L, 1, twoDaysAgo));
        records.add(launch(2L, 1, twoDaysAgo + 1000L));
        guard.saveList(MODULE, records);
        guard.isEnabled(MODULE);
        assertTrue(eventually(() -> sizeOf(guard.loadList(MODULE)) == 0));
        assertTrue(guard.isEnabled(MODULE));

        guard.updateRecord(MODULE, 1);
        assertTrue(eventually(() -> sizeOf(guard.loadList(MODULE)) == 1));
        guard.updateRecord(MODULE, 0); // the setup ended: this launch's record is dropped
        assertTrue(eventually(() -> sizeOf(guard.loadList(MODULE)) == 0));
        guard.isEnabled(MODULE);
        Thread.sleep(500L);
        assertTrue(guard.isEnabled(MODULE));
    }

    // Launches weeks apart are still ordered by time: the latest unfinished setup, a minute old,
    // and an older one make the module skipped.
    @Test
    public void unfinishedLaunchesWeeksApartAreOrderedByTime() throws Exception {
        List<TimedRecord> records = new ArrayList<>();
        long now = System.currentTimeMillis();
        records.add(launch(1L, 1, now - 60_000L));
        records.add(launch(2L, 1, now - 30 * 86_400_000L));
        guard.saveList(MODULE, records);
        guard.isEnabled(MODULE);
        assertTrue(eventually(() -> !guard.isEnabled(MODULE)));
    }

    private TimedRecord launch(long processStart, int depth, long time) {
        UserSessionInfo info = UserSessionInfo.peekInstance();
        TimedRecord record = new TimedRecord();
        record.size = MODULE;
        record.lastModified = processStart;
        record.path = guard.userId;
        record.value = info.versionName;
        record.key = info.defaultName;
        record.timestamp = time;
        record.type = depth;
        return record;
    }

    private static int sizeOf(List<?> list) {
        return list == null ? -1 : list.size();
    }

    private static boolean eventually(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000L;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50L);
        }
        return condition.getAsBoolean();
    }
}
