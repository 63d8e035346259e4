package com.tencent.bugly.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.perf.stats.CrashCore;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.proguard.ReportHeader;
import com.tencent.bugly.proguard.ReportOptions;
import com.tencent.bugly.proguard.ServerResponse;
import com.tencent.bugly.proguard.SessionManager;
import com.tencent.bugly.proguard.StrategyManager;
import com.tencent.bugly.proguard.TaskExecutor;
import com.tencent.bugly.proguard.UploadHelper;
import com.tencent.bugly.proguard.UploadTask;
import com.tencent.bugly.proguard.UserSessionInfo;
import com.tencent.bugly.proguard.h4_2;
import com.tencent.bugly.proguard.vc_2;
import com.tencent.bugly.proguard.zh;

import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonitorInitTest {

    @Before
    public void setReportServer() {
        System.setProperty(UploadHelper.REPORT_URL_PROPERTY, "http://127.0.0.1:1/report,http://127.0.0.1:2/report");
    }

    @After
    public void clearReportServer() {
        System.clearProperty(UploadHelper.REPORT_URL_PROPERTY);
    }

    // Bugly.init hands the settings to the monitor's own start (once per process; the logger's test
    // starts it with the same id): the session info takes the app id,
    // the store, the upload queue, the strategy manager and the user-session reporter are set up,
    // and the report server's addresses come from the setting.
    @Test
    public void initStartsTheMonitor() {
        Application app = RuntimeEnvironment.getApplication();
        BuglyBuilder builder = new BuglyBuilder("app-id", "app-key");
        builder.appVersion = "1.0";
        builder.appChannel = "local";
        assertTrue(Bugly.init(app, builder));
        assertSame(app, CrashCore.application);

        assertTrue(vc_2.k);
        assertEquals("app-id", UserSessionInfo.peekInstance().getChannel());
        assertNotNull(h4_2.a());
        assertNotNull(zh.d());
        assertNotNull(StrategyManager.getExistingInstance());
        assertTrue(SessionManager.initialized);
        assertEquals("http://127.0.0.1:1/report", StrategyBean.defaultPrimaryChannel);
        assertEquals("http://127.0.0.1:2/report", StrategyBean.defaultSecondaryChannel);

        // options that name no package or channel take the session info's own
        UserSessionInfo info = UserSessionInfo.peekInstance();
        String channel = info.channelName;
        info.channelName = "local";
        try {
            assertEquals(app.getPackageName(), new ReportOptions().getAppPackage());
            assertEquals("local", new ReportOptions().getAppChannel());
        } finally {
            info.channelName = channel;
        }
    }

    // A strategy answer (command 510) to an upload replaces the crash strategy in memory; storing
    // it stops at the store's hidden table name, so none is read back.
    @Test
    public void strategyAnswerReplacesTheStrategy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Bugly.init(app, new BuglyBuilder("app-id", "app-key")));
        awaitWorkerPool(); // the start's load of the stored strategy runs on the worker pool first
        ServerResponse answer = new ServerResponse();
        answer.crashReportEnabled = false;
        answer.strategyId = 42L;
        ReportHeader header = new ReportHeader((byte) 0, 510, answer.toByteArray(), "", 0L, "", "", null);
        UploadTask task = new UploadTask(app, 1, 630, new byte[]{1}, "http://127.0.0.1:1/report", "http://127.0.0.1:2/report", null, true, false);
        StrategyManager manager = StrategyManager.getExistingInstance();

        assertTrue(task.handleResponse(header, UserSessionInfo.peekInstance(), manager));
        assertTrue(manager.hasStrategy());
        assertEquals(42L, manager.getStrategy().strategyId);
        assertFalse(manager.getStrategy().crashReportEnabled);
        assertNull(manager.loadStoredStrategy());

        header.type = 1;
        assertFalse(task.handleResponse(header, UserSessionInfo.peekInstance(), manager));
    }

    /** Waits until the monitor's worker pool has run what was posted so far: its three threads meet here. */
    private static void awaitWorkerPool() throws Exception {
        CyclicBarrier drained = new CyclicBarrier(4);
        for (int i = 0; i < 3; i++) {
            TaskExecutor.getInstance().execute(() -> {
                try {
                    drained.await(30, TimeUnit.SECONDS);
                } catch (Exception e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        drained.await(30, TimeUnit.SECONDS);
    }
}
