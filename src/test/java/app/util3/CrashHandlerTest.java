package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    // An uncaught exception is written to a crash log (device fields and stack trace), then the
    // process ends; the exit is caught here. The log's folder, prefix and date pattern are hidden
    // (empty), so the log is the timestamp alone, in the files dir.
    @Test
    public void uncaughtExceptionIsLoggedToAFileBeforeTheProcessEnds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartCrashHandler.await(app);
        // each test's start installs the handler again in this JVM; give it no earlier handler to hand on to
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashHandler.getInstance().init(app);
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail("the process should end");
        } catch (SecurityException expected) {
            assertEquals("exit 1", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        File[] logs = app.getFilesDir().listFiles(f -> f.isFile() && f.getName().matches("\\d{13}"));
        assertEquals(1, logs.length);
        String log = Files.readString(logs[0].toPath());
        assertTrue(log.contains("java.lang.IllegalStateException: boom"));
        assertTrue(log.contains("MODEL"));
    }
}
