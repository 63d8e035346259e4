/*
 * Starts the monitor library, puts the device in the storage state the log appender waits for, and
 * logs through Logger2. An info line is dropped while a warning reaches logcat at WARN, so the
 * level sits between the two. Then 1024 error lines fill the queue and the log thread's looper is
 * drained so the flush runs. The test checks that the monitor folder exists under the app's files
 * dir, that the computed log file path equals that folder, and that the failed write was logged at
 * ERROR.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.util.Log;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.FileUtil;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Logger2Test {

    @Test
    public void linesAtTheLevelReachLogcatAndTheFlushStopsAtTheHiddenFileName() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Bugly.init(app, new BuglyBuilder("app-id", "app-key")));
        // the storage state the appender waits for is a hidden string: the test puts the device in it
        ShadowEnvironment.setExternalStorageState(H7d278fb7._se_v1(""));

        Logger2.INSTANCE.i("Logger2Test", "below the level");
        Logger2.INSTANCE.w("Logger2Test", "at the level");
        assertFalse(ShadowLog.getLogsForTag("Logger2Test").stream().anyMatch(l -> l.msg.equals("below the level")));
        // The first line under this tag is the warning, because the info line never reached
        // logcat.
        ShadowLog.LogItem line = ShadowLog.getLogsForTag("Logger2Test").get(0);
        assertEquals(Log.WARN, line.type);
        assertEquals("at the level", line.msg);

        // the queue goes to disk once it is full
        for (int i = 0; i < 1024; i++) {
            Logger2.INSTANCE.e("Logger2Test", "line " + i);
        }
        shadowOf(ThreadManager.getLogAndErrorThreadLooper()).idle();

        File root = new File(FileUtil.getRootPath() + H7d278fb7._se_v1(""));
        // The monitor root resolves to a "monitor" folder inside the application's files dir, and
        // the flush has created it.
        assertEquals(new File(app.getFilesDir(), "monitor"), root);
        assertTrue(root.isDirectory());
        // the log file's name is hidden: the file the code computes is the folder itself, so the write fails
        String date = new SimpleDateFormat(H7d278fb7._se_v1(""), Locale.US).format(System.currentTimeMillis());
        File logFile = new File(root, H7d278fb7._se_v1("") + date + H7d278fb7._se_v1(""));
        assertEquals(root.getPath(), logFile.getPath());
        // With no file written, the appender's own ERROR line naming FileNotFoundException is how
        // the test sees that the write failed.
        assertTrue(ShadowLog.getLogsForTag(H7d278fb7._se_v1("")).stream()
                .anyMatch(l -> l.type == Log.ERROR && l.msg.contains("FileNotFoundException")));
    }
}
