package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.UrlHelper;
import com.chat.base.config.WKSharedPreferencesUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

    private final ApiServer server = new ApiServer();

    @After
    public void stop() {
        server.stop();
        System.clearProperty(UrlHelper.BASE_URL_PROPERTY);
    }

    @Test
    public void uploadDropsSpentLogsAndStopsAtTheHiddenFieldPrefixes() throws Exception {
        server.start();
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, server.baseUrl());
        WKSharedPreferencesUtil.getInstance().putString("wk_token", "t");
        Context context = RuntimeEnvironment.getApplication();
        // the log folder and the file name prefix and suffix are hidden (empty): files/ itself, any file
        File spent = new File(context.getFilesDir(), "a.log");
        File fresh = new File(context.getFilesDir(), "b.log");
        Files.writeString(spent.toPath(), "crash one");
        Files.writeString(fresh.toPath(), "crash two");
        spent.setLastModified(fresh.lastModified() - 10_000);
        WKSharedPreferencesUtil.getInstance().putInt(StringDecoder.xorDecode("") + spent.getName(), 3);
        ShadowLog.clear();

        LogUploader.getInstance().start();
        for (int i = 0; i < 300 && ShadowLog.getLogs().stream()
                .noneMatch(l -> l.throwable instanceof StringIndexOutOfBoundsException); i++) {
            Thread.sleep(10);
        }

        assertFalse("a log that failed three times is dropped", spent.exists());
        assertEquals(0, WKSharedPreferencesUtil.getInstance().getInt(StringDecoder.xorDecode("") + spent.getName(), 0));
        // the payload is cut from the head by hidden line prefixes: every line "starts" with the
        // first one, and its fixed offset overruns it, so nothing is sent and the file stays
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.throwable instanceof StringIndexOutOfBoundsException));
        assertTrue(fresh.exists());
        assertEquals(0, server.requestCount());
    }
}
