package com.tencent.bugly.library;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.bugly.proguard.HttpRequester;
import com.tencent.bugly.proguard.RomInfoProvider;
import com.tencent.bugly.proguard.UploadHelper;
import com.tencent.bugly.proguard.zh;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class ReportUploadTest {
    private final ReportServer server = new ReportServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        System.setProperty(UploadHelper.REPORT_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(UploadHelper.REPORT_URL_PROPERTY);
    }

    // A JSON report queued with the monitor's upload queue (the user-info path, command 1001) is
    // run by its upload task, which stops before the wire: the network type is read through a
    // hidden service name (so it is the empty hidden value), every type then "contains" the hidden
    // mobile-proxy marker, and the proxy is read from a system property with an empty name.
    @Test
    public void queuedReportStopsAtTheHiddenProxyCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Bugly.init(app, new BuglyBuilder("app-id", "app-key")));
        byte[] body = "{\"user\":1}".getBytes("UTF-8");
        zh.d().a(1001, body, server.url(), server.url(), null, false, false);

        String networkType = RomInfoProvider.getNetworkName(app);
        assertTrue(networkType.isEmpty());
        assertNull(HttpRequester.getInstance(app).openConnection(networkType, server.url()));
        Thread.sleep(1000);
        assertTrue(server.reports("/report").isEmpty());
    }
}
