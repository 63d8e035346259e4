package app.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.perf.stats.CrashCore;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.rmonitor.base.db.DBDataStatus;
import com.tencent.rmonitor.base.db.table.ReportDataTable;
import com.tencent.rmonitor.common.util.FileUtil;

import kotlin.Pair;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonitorDatabaseTest {

    // The monitor's core start (CrashCore.init, which Bugly.init runs on the application) builds the
    // database helper. The database's name is
    // hidden (empty), which SQLiteOpenHelper refuses while the manager opens it, so the start keeps no
    // helper; the manager built on the way stays without a database, and every write and query on
    // it answers "not open" (-2, null). The five tables' names are hidden too.
    @Test
    public void coreStartStopsAtTheHiddenDatabaseName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a start before the application is known does nothing, and a later one still runs
        CrashCore.application = null;
        CrashCore.initialized.set(false);
        CrashCore.Companion.init();
        assertFalse(CrashCore.initialized.get());
        CrashCore.application = app;
        CrashCore.Companion.init();
        assertTrue(CrashCore.initialized.get());
        assertNull(CrashCore.cacheManager);

        DatabaseManager manager = DatabaseHelper.Companion.getInstance(app).getManager();
        ReportData data = new ReportData("uin", 1, "plugin", new JSONObject().put("k", "v"));
        assertEquals(-2, manager.execute(new ReportDataTable("app-id", "proc", "1.0", data), () -> 0));
        assertNull(manager.executeForResult(new ReportDataTable("app-id", "proc", "1.0"), () -> 0));
        assertEquals(-2, manager.updateStatus(ReportDataTable.Companion.getTableName(), 1L, DBDataStatus.SENT.getValue()));
        assertEquals(Arrays.asList("", "", "", "", ""), DatabaseManager.Companion.getTables());
    }

    // The monitor's data folder, asked for before the core start has given it the application, is
    // unknown (empty) and is looked up again once the application is known. A file that can't be
    // created (its folder is a file) is not reported as written.
    @Test
    public void theDataFolderIsLookedUpOnceTheApplicationIsKnown() throws Exception {
        Field base = FileUtil.class.getDeclaredField("baseDirPath");
        Field files = FileUtil.class.getDeclaredField("filesPath");
        base.setAccessible(true);
        files.setAccessible(true);
        Object savedBase = base.get(null);
        Object savedFiles = files.get(null);
        Application app = FileUtil.Companion.getApplication();
        base.set(null, "");
        files.set(null, null);
        FileUtil.Companion.setApplication(null);
        try {
            assertEquals("", FileUtil.getDataDirPath());
            FileUtil.Companion.setApplication(RuntimeEnvironment.getApplication());
            assertTrue(new File(FileUtil.getDataDirPath()).isAbsolute());
            File notAFolder = File.createTempFile("monitor", ".dat");
            assertFalse(FileUtil.Companion.writeString(new File(notAFolder, "stack").getPath(), "s", false));
            notAFolder.delete();
        } finally {
            FileUtil.Companion.setApplication(app);
            base.set(null, savedBase);
            files.set(null, savedFiles);
        }
    }

    // The report rows are looked up by app id, then process name, as the three callers pass them.
    @Test
    public void reportQueryTakesAppIdThenProcess() {
        ReportDataTable table = new ReportDataTable("app-id", "proc", "1.0");
        Pair<String, String[]> unsent = table.buildQuery(() -> 0);
        assertArrayEquals(new String[] {"app-id", "proc"}, unsent.getSecond());
        Pair<String, String[]> sent = table.buildQuery(() -> 1);
        assertEquals("app-id", sent.getSecond()[0]);
        assertEquals("proc", sent.getSecond()[1]);
        assertEquals(String.valueOf(DBDataStatus.SENT.getValue()), sent.getSecond()[2]);
    }
}
