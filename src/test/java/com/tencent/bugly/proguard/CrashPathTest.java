package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tencent.bugly.crashreport.common.info.PlugInBean;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import server.ReportServer;

/**
 * The crash path from the monitor's start (Bugly.init registers the crash module CrashReportStarter,
 * whose setup builds the crash manager n3_2, the store and upload m3_2 and the handler CrashHandler).
 * The crash table's SQL is hidden, so no record is stored or read back; the upload of a single
 * record (UploadProxy, taken while UserSessionInfo.debugEnabled) reaches the report stand-in, its
 * JSON keys being the report frame's (JsonFactory).
 */
@RunWith(RobolectricTestRunner.class)
public class CrashPathTest {
    private static long strategyId = 9000L;

    private ReportServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = new ReportServer().start();
        System.setProperty(UploadHelper.REPORT_URL_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        ReportCounter.instance = null;
        assertTrue(Bugly.init(app, new BuglyBuilder("app-id", "app-key")));
        // an earlier test in this JVM may have switched crash reports off: a strategy answer turns them on
        applyStrategy(true);
    }

    @After
    public void stop() {
        System.clearProperty(UploadHelper.REPORT_URL_PROPERTY);
        server.stop();
    }

    // The start builds the crash manager and turns its handler on; its setup ran to the end, so the
    // crash-loop guard keeps no unfinished launch. An uncaught exception becomes a crash record: the
    // store keeps none (hidden SQL), the record is uploaded, and the exception goes on to the
    // handler that was there before.
    @Test
    public void uncaughtExceptionIsUploadedAndHandedOn() throws Exception {
        assertTrue(CrashReportStarter.getInstance().isStarted());
        assertEquals(0, CrashReportStarter.sessionDepth);
        List<TimedRecord> launches = ReportCache2.getInstance().loadList(CrashReportStarter.SCENE_ID);
        assertTrue(launches == null || launches.isEmpty());
        n3_2 manager = n3_2.l();
        assertNotNull(manager);
        CrashHandler handler = manager.c;
        assertTrue(handler.enabled);

        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = handler.getPreviousHandler();
        handler.setPreviousHandler((thread, error) -> handedOn.set(error));
        IllegalStateException crash = new IllegalStateException("boom");
        try {
            Thread worker = new Thread(() -> handler.uncaughtException(Thread.currentThread(), crash),
                    "crash-" + System.nanoTime());
            worker.start();
            worker.join(30_000L);
        } finally {
            handler.setPreviousHandler(before);
        }

        assertSame(crash, handedOn.get());
        assertNull(manager.b.b());
        assertTrue(eventually(() -> server.reports("/report").size() == 1));
        String report = new String(server.reports("/report").get(0), StandardCharsets.UTF_8);
        assertTrue(report.contains("\"app_id\":\"app-id\""));
        assertTrue(report.contains("\"package\":\"" + app.getPackageName() + "\""));
    }

    // Pending crashes are sent by the crash manager's upload task, at the start and when the network
    // changes; its cross-process lock file is named by a hidden string, so the lock is the files dir
    // itself, which it can neither take nor create: the task stops there, before its record-file
    // cleanup (ReportCounter.init) and before reading the store.
    @Test
    public void pendingCrashUploadStopsAtTheHiddenLockAtStartAndOnNetworkChange() throws Exception {
        // the task runs with the crash manager's context; like an app's files folder, its folder holds
        // files, so the stale-lock cleanup can't remove it (an empty folder older than 10 s would go)
        File kept = new File(n3_2.l().a.getFilesDir(), "kept");
        assertTrue(kept.exists() || kept.createNewFile());
        Thread.sleep(1000L);
        assertFalse(CrashUtils.tryCreateMarkerFile(app, "", 10_000L));
        assertNull(ReportCounter.instance);

        w1_2 receiver = w1_2.b();
        receiver.d = true; // as at a fresh start: the first broadcast is only consumed
        receiver.c = null;
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions(""); // the receiver's permission is hidden
        if (!registered(shadowApp, receiver)) { // the start registered it with this JVM's first application
            receiver.a(app);
        }
        assertTrue(eventually(() -> registered(shadowApp, receiver)));
        Intent change = new Intent(""); // the connectivity action is hidden
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(receiver.d);
        assertNull(receiver.c);

        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        // the network's name is read through a hidden service name: it is the hidden unknown value
        assertEquals(RomInfoProvider.getNetworkName(app), receiver.c);
        assertEquals("", receiver.c);
        Thread.sleep(1000L);
        assertNull(ReportCounter.instance);
        assertTrue(server.reports("/report").isEmpty());
    }

    // A strategy answer is applied to the crash handler through the crash module's strategy hook;
    // storing it stops at the store's hidden SQL, so none is read back.
    @Test
    public void strategyAnswerSwitchesTheCrashHandler() {
        CrashHandler handler = n3_2.l().c;
        applyStrategy(false);
        assertFalse(handler.enabled);
        assertFalse(StrategyManager.getExistingInstance().getStrategy().crashReportEnabled);
        assertNull(StrategyManager.getExistingInstance().loadStoredStrategy());
        applyStrategy(true);
        assertTrue(handler.enabled);
    }

    // A handled error (type 4) is built into a crash record on the main thread and uploaded; the
    // user id set through the crash API goes with it.
    @Test
    public void handledErrorIsUploadedWithTheUserId() throws Exception {
        CrashApi.i(app, "user-1");
        assertEquals("user-1", UserSessionInfo.getInstance(app).getSessionTag());

        LogHelper2.logError("tag", "message", "detail", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(eventually(() -> server.reports("/report").size() == 1));
        String report = new String(server.reports("/report").get(0), StandardCharsets.UTF_8);
        assertTrue(report.contains("\"uin\":\"user-1\""));
        assertTrue(report.contains("\"app_id\":\"app-id\""));
    }

    // An exception the app caught and handed to the monitor's entry class becomes a crash record
    // and is uploaded.
    @Test
    public void caughtExceptionFromTheEntryClassIsUploaded() throws Exception {
        Bugly.handleCatchException(Thread.currentThread(), new IllegalArgumentException("caught"), "message", null, false);

        assertTrue(eventually(() -> server.reports("/report").size() == 1));
        String report = new String(server.reports("/report").get(0), StandardCharsets.UTF_8);
        assertTrue(report.contains("\"app_id\":\"app-id\""));
    }

    // The user id and user data given to the entry class are the session info the next upload reads.
    @Test
    public void userIdAndDataFromTheEntryClassGoToTheSessionInfo() {
        Bugly.updateUserId(app, "user-2");
        Bugly.putUserData(app, "level", "7");

        UserSessionInfo info = UserSessionInfo.getInstance(app);
        assertEquals("user-2", info.getSessionTag());
        assertEquals("7", info.getCacheValue("level"));
    }

    // A crash record lists the user's plugins and the remote ones; remote ones alone are listed
    // too, and reading them leaves the user's own list as it was.
    @Test
    public void crashRecordsListTheUserAndRemotePlugins() {
        UserSessionInfo info = UserSessionInfo.getInstance(app);
        Map<String, PlugInBean> remote = new HashMap<>();
        remote.put("r", new PlugInBean("r", "2", "remote"));
        Map<String, PlugInBean> user = new HashMap<>();
        user.put("u", new PlugInBean("u", "1", "user"));
        Map<String, PlugInBean> savedUser = info.userPlugins;
        Map<String, PlugInBean> savedRemote = info.remotePlugins;
        try {
            info.setUserPlugins(null);
            info.setRemotePlugins(remote);
            assertEquals(remote.keySet(), info.getAllPlugins().keySet());
            info.setUserPlugins(user);
            info.getAllPlugins();
            assertEquals(2, info.getAllPlugins().size());
            assertEquals(1, user.size());
        } finally {
            info.setUserPlugins(savedUser);
            info.setRemotePlugins(savedRemote);
        }
    }

    // The crash API adds the JavaScript bridge to a web view under its (hidden) name; an error the
    // page reports becomes a crash record (type 8) and is uploaded. The same report twice in a row
    // is meant to go once, but the digests compared are made with a hidden algorithm name (null),
    // so both go. The script to inject is an app asset that this app does not carry.
    @Test
    public void javaScriptErrorIsUploaded() throws Exception {
        WebView web = new WebView(app);
        assertTrue(CrashApi.a(web, false, false));
        Object bridge = shadowOf(web).getJavascriptInterface("");
        assertTrue(bridge instanceof CrashReportHandler);

        // the error's fields are all read under the hidden (empty) key
        String error = "{\"\":\"5\"}";
        ((CrashReportHandler) bridge).reportJSException(error);
        ((CrashReportHandler) bridge).reportJSException(error);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(eventually(() -> server.reports("/report").size() == 2));
        assertNull(CrashUtils.hashBytesHex(error.getBytes()));
        assertFalse(CrashApi.a(new WebView(app), true, false));
    }

    private static void applyStrategy(boolean crashReports) {
        ServerResponse answer = new ServerResponse();
        answer.crashReportEnabled = crashReports;
        answer.strategyId = ++strategyId;
        StrategyManager.getExistingInstance().updateStrategy(answer);
    }

    private static boolean registered(ShadowApplication shadowApp, BroadcastReceiver receiver) {
        for (ShadowApplication.Wrapper wrapper : shadowApp.getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() == receiver) {
                return true;
            }
        }
        return false;
    }

    private static boolean eventually(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000L;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50L);
        }
        return condition.getAsBoolean();
    }
}
