package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginCombination;
import com.tencent.rmonitor.base.config.c_2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private final PluginCombination config = ConfigManager.INSTANCE.getConfig();

    @Before
    public void setUp() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        config.pluginConfigs.remove("");
        config.configItems.remove("");
        ((StrategyStore) RemoteConfigControl.e.configStore).cachedStrategy = null;
        RemoteConfigControl.e.httpClient = null;
        RemoteConfigControl.e.setUrl("");
    }

    @After
    public void tearDown() {
        config.pluginConfigs.remove("");
        config.configItems.remove("");
        config.ratio = 1.0f;
        PrefsHelper.getEditor().clear().commit();
    }

    // The monitor's start registers the remote configuration (RemoteConfigControl.a). With no address (the start's
    // is hidden) nothing is asked. With the stand-in's address and a forced load, the request opens
    // a connection but stops before the wire: the user facts' charset name is hidden, so nothing is
    // posted and the fetch counts as failed (2). A failed fetch is kept as a record without new
    // JSON, and the configuration is unchanged.
    @Test
    public void startAsksTheServerUntilTheHiddenCharset() throws Exception {
        ReportServer server = new ReportServer().start();
        try {
            RemoteConfigControl.a("", c_2.a_2.c);
            assertNull(RemoteConfigControl.e.httpClient);
            assertNull(((StrategyStore) RemoteConfigControl.e.configStore).cachedStrategy);

            RemoteConfigControl.e.setUrl(server.url());
            RemoteConfigControl.a("", c_2.a_2.c);
            assertTrue(RemoteConfigControl.e.httpClient instanceof RemoteConfigUpload);
            assertTrue(server.reports("/report").isEmpty());
            assertEquals(2, RemoteConfigControl.e.httpClient.a());
            Record failed = ((StrategyStore) RemoteConfigControl.e.configStore).cachedStrategy;
            assertFalse(failed.isJsonChanged());
            assertNull(failed.getControlConfig().json);
            assertNull(config.getPluginConfig(""));
        } finally {
            server.stop();
        }
    }

    // A kept answer is parsed into the configuration: the sample ratio, and each feature's entry
    // looked up by name (the lookup only knows the hidden name, as the request-packet policy) and
    // filled by its own parser, whose hidden keys are one key (the rate is read, the switch is not a
    // boolean). Keeping it writes every field under one hidden key, the user facts last, so the
    // next start reads back the facts as the configuration and no feature.
    @Test
    public void keptAnswerFillsTheConfigurationButIsNotReadBack() throws Exception {
        ControlConfig answer = new ControlConfig();
        answer.json = new JSONObject("{\"sample_ratio\":0.25,\"features\":{\"\":{\"\":0.5},\"unlisted\":{\"\":1}}}");
        answer.intervalMs = 3_600_000L;
        answer.updateTime = System.currentTimeMillis();
        Record kept = new Record(RemoteConfigControl.e.requestState, answer, true);
        assertTrue(RemoteConfigControl.e.configStore.offerRecord(kept));

        RemoteConfigControl.a("", c_2.a_2.b);
        assertEquals(0.25f, config.ratio, 0f);
        SamplingConfig entry = config.getPluginConfig("").config;
        assertTrue(entry instanceof RequestPacket);
        assertEquals(0.5f, entry.minRate, 0f);
        assertTrue(entry.enabled);
        assertNull(config.getPluginConfig("unlisted"));
        assertSame(kept, RemoteConfigControl.e.configStore.getRecord());

        Record next = new StrategyStore().getRecord();
        assertFalse(next.getControlConfig().json.has(ReportKeys.FEATURES_KEY));
        assertEquals(kept.getUserMeta().toJson().toString(), next.getControlConfig().json.toString());
        assertEquals(0L, next.getControlConfig().intervalMs);
    }

    // A kept answer is used as it is while its interval runs and the user facts are the same. A
    // passed interval or a changed fact (another app id) asks again: the request fails at the
    // hidden charset, the failed fetch replaces the kept record, and the kept JSON is parsed still.
    @Test
    public void keptAnswerServesUntilItsIntervalPassesOrTheFactsChange() throws Exception {
        ReportServer server = new ReportServer().start();
        try {
            RemoteConfigControl.e.setUrl(server.url());
            RemoteConfigControl.e.requestState.fillFromUserMeta(AppInfoConfig.getUserMeta());
            long now = System.currentTimeMillis();

            Record fresh = keep(RemoteConfigControl.e.requestState, 3_600_000L, now);
            RemoteConfigControl.a("", c_2.a_2.b);
            assertSame(fresh, kept());
            assertEquals(0.25f, config.ratio, 0f);

            config.ratio = 1.0f;
            Record stale = keep(RemoteConfigControl.e.requestState, 1_000L, now - 5_000L);
            RemoteConfigControl.a("", c_2.a_2.b);
            assertNotSame(stale, kept());
            assertFalse(kept().isJsonChanged());
            assertEquals(0.25f, config.ratio, 0f);

            UserMetaRecord otherApp = new UserMetaRecord();
            otherApp.copyFrom(RemoteConfigControl.e.requestState);
            otherApp.appId = "other-app";
            Record moved = keep(otherApp, 3_600_000L, now);
            RemoteConfigControl.a("", c_2.a_2.b);
            assertNotSame(moved, kept());
            assertTrue(server.reports("/report").isEmpty());
        } finally {
            server.stop();
        }
    }

    private static Record keep(UserMetaRecord facts, long intervalMs, long updateTime) throws Exception {
        ControlConfig answer = new ControlConfig();
        answer.json = new JSONObject("{\"sample_ratio\":0.25}");
        answer.intervalMs = intervalMs;
        answer.updateTime = updateTime;
        Record record = new Record(facts, answer, true);
        RemoteConfigControl.e.configStore.offerRecord(record);
        return record;
    }

    private static Record kept() {
        return ((StrategyStore) RemoteConfigControl.e.configStore).cachedStrategy;
    }
}
