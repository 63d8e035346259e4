package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.rmonitor.custom.CustomMonitor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's custom values attached to a plugin's report (every key there is hidden: ""). */
@RunWith(RobolectricTestRunner.class)
public class ReportDataSenderTest {
    @After
    public void clear() {
        CustomFactory.getCustomMonitor().clearValues("channel");
    }

    // With values set, a named plugin's report carries them (no host parser is registered, so the
    // process's own values are used); with none, nothing is attached.
    @Test
    public void customValuesGoIntoTheReport() throws Exception {
        ReportData empty = new ReportData("uin", 1, "looper", new JSONObject());
        ReportDataSender.getInstance().reportPlugin(false, empty);
        assertFalse(empty.getParams().getJSONObject("").has(""));

        CustomMonitor custom = CustomFactory.getCustomMonitor();
        custom.addValue("channel", "beta");
        ReportData report = new ReportData("uin", 1, "looper", new JSONObject());
        ReportDataSender.getInstance().reportPlugin(false, report);
        JSONObject values = report.getParams().getJSONObject("").getJSONObject("");
        assertEquals("beta", values.getJSONArray("channel").getString(0));
    }
}
