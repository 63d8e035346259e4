package com.tencent.rmonitor.sla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import app.perf.stats.CrashCore;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlaEventTest {

    // A quality event is filled with the app's and device's facts (in the fields the helper uses
    // for them), kept in the event table (not open: its name is hidden) and posted to the quality
    // address; that address is the app id between two hidden parts, no URL, so nothing is sent.
    @Test
    public void eventsAreFilledAndStopAtTheHiddenAddress() {
        Application app = RuntimeEnvironment.getApplication();
        CrashCore.application = app;
        CrashCore.Companion.init();
        CrashCore.userMeta.appId = "app-id";
        CrashCore.userMeta.appKey = "app-key";
        CrashCore.userMeta.appVersion = "1.0";
        SlaRecord event = new SlaRecord("launch");
        event.setExtra0("cold");

        assertFalse(AttaEventReporter.Companion.getInstance().reportBatch(Collections.singletonList(event), true));
        assertEquals("1.0", event.getProcessName());
        assertEquals(app.getPackageName(), event.getDeviceModel());
        assertEquals("app-key-app-id", event.getOsVersion());
        assertEquals("app-id", event.getCarrier());
        assertEquals("cold", event.getExtra0());
    }
}
