package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import apkmanager.stringen.v1.StringDecoder;
import app.bootstrap.AppBootstrap;
import app.util3.CrashHandler;
import com.bumptech.glide.Glide;
import com.chat.base.config.PushConfigChecker;
import com.chat.base.endpoint.entity.VideoPlayMessage;

import endpoint.EventBus;
import media.MediaModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.chat.uikit.TabActivity;

import java.io.FileOutputStream;

import java.io.File;

import server.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    // the program starts with the REST stand-in up on this machine, as the README's start command runs it
    @ClassRule
    public static final ApiServerRule server = new ApiServerRule();

    @Test
    public void applicationFromTheManifestStartsTheApp() throws Exception {
        ChatApplication app = (ChatApplication) RuntimeEnvironment.getApplication();
        AppBootstrap boot = AppBootstrap.getInstance();
        assertSame(app, boot.getContext());
        assertEquals("local-app-key", boot.appKey);
        assertEquals("local", boot.channelId);
        assertNotNull(AppBootstrap.mainHandler);
        assertTrue(new File(PushConfigChecker.logPath).isDirectory());
        assertTrue(new File(PushConfigChecker.tempPath).isDirectory());
        assertFalse(Glide.get(app).getRegistry().getModelLoaders(new MediaModel("x")).isEmpty());
        // The crash handler is set off the test thread, so this polls for up to 100 × 20 ms = 2 s
        // before asserting.
        for (int i = 0; i < 100 && !(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler); i++) {
            Thread.sleep(20);
        }
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void moduleListIsReadFromTheSettings() {
        Context app = RuntimeEnvironment.getApplication();
        String key = StringDecoder.xorDecode("");
        // Three entries, one per rule: status 1 and checked means on, status 0 means off even when
        // checked, and unchecked means off even with status 1.
        app.getSharedPreferences("wk_preferences", Context.MODE_PRIVATE).edit()
                .putString(key, "[{\"sid\":\"on\",\"status\":1,\"checked\":true},{\"sid\":\"off\",\"status\":0,\"checked\":true},"
                        + "{\"sid\":\"unchecked\",\"status\":1,\"checked\":false}]").commit();
        AppBootstrap boot = AppBootstrap.getInstance();
        // The list is written after start-up, so `reloadModules` is what makes the bootstrap read
        // it.
        boot.reloadModules();
        assertTrue(boot.isModuleEnabled("on"));
        assertFalse(boot.isModuleEnabled("off"));
        assertFalse(boot.isModuleEnabled("unchecked"));
        assertTrue("a module the list lacks is not switched off", boot.isModuleEnabled("absent"));
    }

    @Test
    public void videoPlayMessageNoLongerReachesThePlayer() {
        // A live activity and view are set up because the message carries both.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        EventBus.getInstance().invoke(StringDecoder.xorDecode(""),
                new VideoPlayMessage(activity, view, "file:///v.mp4", "title", "cover"));
        // the player's handler shares the hidden bus key with the handlers registered after it at
        // start (the pending-read sync's, then the call handlers): the last of those (a group call) answers
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // the launcher that the manifest names opens after the Application and leaves its screen as a PNG
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherOpensAndDrawsItsScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher is resolved through the package manager, so the assertion checks the
        // manifest's MAIN/LAUNCHER mapping rather than a hard-coded class.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(TabActivity.class.getName(), launcher.activityInfo.name);
        TabActivity activity = Robolectric.buildActivity(TabActivity.class, main).setup().get();
        // the main screen prompts for the notification permission
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        View root = activity.getWindow().getDecorView();
        // Drawing into a bitmap sized to the laid-out decor view gives real pixels only under the
        // NATIVE graphics mode set on this test.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and each run overwrites the file.
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        assertTrue(png.length() > 0);
    }
}
