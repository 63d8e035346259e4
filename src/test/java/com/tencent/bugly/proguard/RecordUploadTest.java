package com.tencent.bugly.proguard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReportServer;

/**
 * Record and event upload (ReportManager): a record, with its model file zipped when it names
 * one, and a counted event, posted to the report server under the monitor's report address.
 * Directory report (ReportTask): the directory zipped and handed to the report dispatcher for
 * the next launch.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordUploadTest {
    private ReportServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = new ReportServer().start();
        System.setProperty(UploadHelper.REPORT_URL_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        assertTrue(Bugly.init(app, new BuglyBuilder("app-id", "app-key")));
        ReportManager.instance = null;
    }

    @After
    public void stop() {
        System.clearProperty(UploadHelper.REPORT_URL_PROPERTY);
        server.stop();
    }

    // A record without a model file goes as JSON; one with a model file goes with the file zipped
    // (the model file is removed, the zip is sent in the body and deleted once the server took it);
    // an event goes as JSON. The address's folder names are hidden, so each lands under the report
    // address, the channel and empty parts. (The address is read once, when the class loads: one
    // test only.)
    @Test
    public void recordsAndEventsReachTheReportServer() throws Exception {
        ReportManager manager = ReportManager.getInstance();
        manager.init(app);
        assertTrue(manager.jsonPath.startsWith(server.url()));
        String jsonPath = new URL(manager.jsonPath).getPath();
        String filePath = new URL(manager.reportPath).getPath();

        manager.reportRecord(new ReportRecord().setType(3).setMessage("slow start").setCount(2), null);
        manager.reportEvent(7);
        List<byte[]> json = server.reports(jsonPath);
        assertEquals(2, json.size());
        assertEquals(manager.userMeta.appId, new JSONObject(new String(json.get(0), StandardCharsets.UTF_8)).getString("app_id"));

        File model = new File(app.getFilesDir(), "model.bin");
        byte[] content = "model content".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(model)) {
            out.write(content);
        }
        File zipDir = app.getCacheDir();
        manager.reportRecord(new ReportRecord().setModel(model.getPath()).setType(1), zipDir.getPath());

        assertFalse(model.exists());
        assertEquals(jsonPath, filePath);
        assertEquals(3, server.reports(filePath).size());
        JSONArray files = new JSONObject(new String(server.reports(filePath).get(2), StandardCharsets.UTF_8)).getJSONArray("files");
        assertEquals(1, files.length());
        byte[] zip = Base64.decode(files.getJSONObject(0).getString("data"), Base64.NO_WRAP);
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            assertEquals("model.bin", new File(entry.getName()).getName());
            assertArrayEquals(content, readAll(in));
        }
        assertEquals(0, zipDir.listFiles((d, name) -> name.startsWith("model.bin")).length);

        // A model file that is not there: the record goes as JSON alone.
        manager.reportRecord(new ReportRecord().setModel(model.getPath()), zipDir.getPath());
        assertEquals(4, server.reports(jsonPath).size());
        assertFalse(new JSONObject(new String(server.reports(jsonPath).get(3), StandardCharsets.UTF_8)).has("files"));
    }

    // The directory is zipped and removed; the report is for the next launch, and the dispatcher
    // blocks it while no plugin entry is on (the remote configuration's keys are hidden), so
    // nothing reaches the server.
    @Test
    public void directoryIsZippedAndLeftForTheNextLaunch() throws Exception {
        File dir = new File(app.getFilesDir(), "trace");
        assertTrue(dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.txt"))) {
            out.write("trace".getBytes(StandardCharsets.UTF_8));
        }
        ReportTask task = new ReportTask("perf", "trace");

        assertTrue(task.report(dir.getPath()));

        assertFalse(dir.exists());
        // Its name parts are hidden: the zip is the parent folder's path followed by the time.
        String parent = dir.getParent();
        File[] zips = new File(parent).getParentFile().listFiles(f -> f.getPath().startsWith(parent)
                && f.getPath().substring(parent.length()).matches("\\d+"));
        assertEquals(1, zips.length);
        assertTrue(zips[0].length() > 0);
        assertFalse(task.report(null));
        assertTrue(server.reports("/report").isEmpty());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
