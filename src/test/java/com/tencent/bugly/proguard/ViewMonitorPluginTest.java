/*
 * Checks that the started view monitor plugin keeps a bitmap detector for an activity's decor
 * view, that the detector's tree walk flags an image whose bitmap is larger than its view and
 * turns it into a Wi-Fi-only report, and that the detector is dropped when the activity is
 * destroyed. setUp points uploads at a local report server, initialises the core with an
 * application and app id, adds a switched-on sampling entry and starts the dispatcher. tearDown
 * stops the plugin, removes the entry and URL property, and stops the server.
 */
package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.perf.stats.CrashCore;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;

import com.tencent.rmonitor.base.config.PluginCombination;
import com.tencent.rmonitor.base.config.PluginConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import report.dispatch.ReportDispatcher;
import server.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class ViewMonitorPluginTest {
    private ReportServer server;

    @Before
    public void setUp() throws Exception {
        server = new ReportServer().start();
        // Reports are sent to the local server through this system property, which tearDown
        // clears.
        System.setProperty(UploadHelper.REPORT_URL_PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        CrashCore.application = app;
        CrashCore.Companion.init();
        CrashCore.userMeta.appId = "app-id";
        Monitor.AppStateHolder.init(app);
        // the report's plugin name is hidden (empty): its entry is put under that name
        PluginCombination.instance.pluginConfigs.put("",
                new PluginConfig("", new SamplingConfig("", true, 100, 1f, 1f, 0)));
        ReportDispatcher.INSTANCE.start();
    }

    @After
    public void tearDown() {
        // The plugin is a shared instance, so it is stopped here to keep its activity listener
        // from carrying into later tests.
        ViewMonitorPlugin.getInstance().stop();
        PluginCombination.instance.pluginConfigs.remove("");
        System.clearProperty(UploadHelper.REPORT_URL_PROPERTY);
        server.stop();
    }

    // The plugin watches each created activity's window (a layout detector per decor view); the
    // detector's walk finds a bitmap far larger than its view and builds the Wi-Fi-only report that
    // it hands to the dispatcher.
    @Test
    public void anOversizedBitmapInAnActivityIsReported() throws Exception {
        ViewMonitorPlugin.getInstance().start();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        ImageView image = new ImageView(activity);
        // A 400 x 300 bitmap shown in a 100 x 100 view is 4 times wider and 3 times taller than
        // its view, 12 times its area.
        image.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(image, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(frame);
        // Idling the main looper lets the layout and lifecycle callbacks run, so the detector is
        // in place before the lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // Detectors are keyed by the decor view's hash code, the same key used after destroy
        // below.
        BigBitmapRootViewDetector detector =
                ViewMonitorPlugin.getInstance().lifecycleListener.listeners.get(decor.hashCode());
        assertNotNull(detector);

        // what the detector does on the monitor thread a second after a layout
        List<ReportItem> items = new ArrayList<>();
        // The walk is called directly instead of waiting for the monitor thread's delayed check.
        detector.collectTree(items, detector.rootName, "DecorView", decor);
        assertEquals(1, items.size());
        assertEquals(400, items.get(0).bitmapWidth);
        ReportData report = detector.reporter.buildReport(items);
        assertNotNull(report);
        assertEquals(ReportStrategy.UploadStrategy.UPLOAD_WIFI, report.getReportStrategy().getUploadStrategy());
        // The check queued after layout is removed so it does not run again after the test.
        detector.handler.removeMessages(BigBitmapRootViewDetector.MSG_CHECK);

        // a destroyed activity's detector is let go with its window
        controller.destroy();
        assertNull(ViewMonitorPlugin.getInstance().lifecycleListener.listeners.get(decor.hashCode()));
    }
}
