package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteSwitchTest {

    // The remote switch arrives as JSON (state, expiry, version) and is kept in the monitor's
    // preferences. Its three keys are one hidden key: all three fields take the same value, and of
    // the three writes only the last (a long) stays, so the next start's read of the state (an int)
    // fails. The switch the facade reads asks for the monitor's own package and class, whose hidden
    // names are the pair that is always let through, so the monitor is never switched off.
    @Test
    public void switchIsAppliedAndKeptUnderOneHiddenKey() throws Exception {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        StrategyConfig2.applyConfigJson("app.package", "app.Screen", new JSONObject().put("", 100011));

        StrategyConfig2 applied = StrategyConfig2.getInstance();
        assertEquals(100011, applied.state);
        assertEquals(100011L, applied.expireTime);
        assertEquals(100011L, applied.configVersion);
        SharedPreferences prefs = PrefsHelper.getPreferences();
        assertEquals(100011L, prefs.getLong("", 0L));
        assertThrows(ClassCastException.class, () -> new StrategyConfig2().loadFromPrefs());

        RemoteConfigControl.h();
        assertFalse(RemoteConfigControl.f);
    }

    // The configuration screen's switches (MonitorFacade.getForActivity) go to the monitor's
    // configuration: switched on, a receiver is handed each plugin's settings; switched off, the
    // receivers stay as they are.
    @Test
    public void screenSwitchHandsThePluginSettingsToItsReceivers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SamplingConfig settings = new SamplingConfig("leak", true, 2, 1.0f, 0f, 0);
        ConfigManager.INSTANCE.getConfig().pluginConfigs.put("leak", new PluginConfig("leak", settings));
        List<SamplingConfig> received = new ArrayList<>();
        ActivityListener screen = MonitorFacade.getForActivity(activity);

        screen.setConfig(activity, received::add);
        assertTrue(received.isEmpty());
        screen.setEnabled(activity, true);
        assertTrue(ConfigManager.INSTANCE.isEnabled());
        screen.setConfig(activity, received::add);
        assertTrue(received.contains(settings));
        screen.setEnabled(activity, false);
        assertFalse(ConfigManager.INSTANCE.isEnabled());
    }
}
