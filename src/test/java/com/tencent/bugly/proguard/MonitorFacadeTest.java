package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.rmonitor.custom.CustomMonitor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonitorFacadeTest {

    // the process's custom data has no remove call: later tests start without what this one set
    @After
    public void clearCustomData() throws Exception {
        CustomMonitor custom = CustomFactory.getCustomMonitor();
        custom.clearValues("tags");
        Field data = CustomMonitor.class.getDeclaredField("data");
        data.setAccessible(true);
        ((Map<?, ?>) data.get(custom)).clear();
    }

    // Scenes: the resumed screen is tracked; a plugin started through
    // the facade by name enters it as the scene, stopping another name leaves it, stopping it goes
    // back to the screen; the scene history keeps it.
    @Test
    public void scenesFollowTheScreenAndTheFacade() {
        // the session manager's resume callback (registered by the monitor's start) hands the screen
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SceneTracker.getInstance().setActivity(activity);
        assertEquals("Activity", SceneTracker.getCurrentSceneOrActivityName());

        MonitorFacade.startPlugin("checkout");
        assertEquals("checkout", SceneTracker.getCurrentSceneOrActivityName());
        MonitorFacade.stopPlugin("other");
        assertEquals("checkout", SceneTracker.getCurrentSceneOrActivityName());
        assertTrue(SceneTracker.getInstance().getSceneHistory().contains("checkout"));

        MonitorFacade.stopPlugin("checkout");
        assertEquals("Activity", SceneTracker.getCurrentSceneOrActivityName());
    }

    // Custom data set through the facade is read back through it and through the report entry,
    // and a crash record carries it (under the hidden extra key, the last of the record's extras).
    @Test
    public void customDataIsKeptAndAttachedToCrashRecords() {
        assertTrue(MonitorFacade.setCustomData("tier", "gold"));
        assertEquals("gold", MonitorFacade.getCustomData("tier"));
        assertEquals("gold", ReportFacade.getCustomValue("tier"));
        assertNull(MonitorFacade.getCustomData("other"));
        CustomFactory.getCustomMonitor().addValue("tags", "beta");
        assertEquals("[\"beta\"]", MonitorFacade.queryCustomData("tags"));
        assertTrue(ReportFacade.checkFlag("tags", "beta"));
        assertFalse(ReportFacade.checkFlag("tags", "alpha"));

        CrashDetailBean bean = new CrashDetailBean();
        CrashJsonUtil.addBasicInfo(bean);
        assertTrue(bean.getExtra("").contains("gold"));
    }

    // The session values wait in a buffer that is written out in batches; a value put while a
    // batch is being written stays for the next one.
    @Test
    public void aValuePutWhileABatchIsWrittenStaysForTheNext() {
        List<Map<String, String>> batches = new ArrayList<>();
        KeyValueBuffer[] buffer = new KeyValueBuffer[1];
        buffer[0] = new KeyValueBuffer(batch -> {
            batches.add(new HashMap<>(batch));
            buffer[0].putString("late", "2");
            return true;
        });
        buffer[0].putString("early", "1");
        buffer[0].clear();
        assertEquals(Collections.singletonMap("early", "1"), batches.get(0));
        assertEquals(Collections.singletonMap("late", "2"), buffer[0].buffer);
    }
}
