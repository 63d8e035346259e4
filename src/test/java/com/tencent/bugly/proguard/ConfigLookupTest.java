package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginCombination;
import com.tencent.rmonitor.base.config.c_2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigLookupTest {

    // The configuration lookup loads five providers by class names that are hidden (empty), so only
    // the built-in one is there: it answers the request-packet policy under the hidden (empty) name
    // and no configuration entry, so the user-info configuration that would start session-id
    // rotation is never found.
    @Test
    public void onlyTheBuiltInProviderAnswers() {
        HandlerChain chain = HandlerChain.getInstance();
        assertTrue(chain.getPolicy("") instanceof RequestPacket);
        assertNull(chain.getPolicy("looper"));
        assertNull(chain.getConfig(""));
        assertEquals(1, chain.providers.size());
        assertFalse(chain.hasMultipleProviders());
    }

    // A provider the lookup loads by its (hidden) class name joins the chain through register, as
    // the type factory would: the remote configuration's entries are then made by it by name and
    // filled by their own parsers. The factory's names are hidden (one empty name), so every
    // entry name gets its first bean, the custom-event switch, which the answer switches off;
    // the built-in provider, registered first, still answers the policies.
    @Test
    public void registeredProviderMakesTheRemoteEntriesByName() throws Exception {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        PluginCombination config = ConfigManager.INSTANCE.getConfig();
        config.configItems.remove("");
        config.pluginConfigs.remove("");
        HandlerChain chain = HandlerChain.getInstance();
        chain.ensureInit();
        TypeFactory types = new TypeFactory();
        chain.register(types);
        try {
            ControlConfig answer = new ControlConfig();
            answer.json = new JSONObject("{\"features\":{\"\":{\"\":false}}}");
            answer.intervalMs = 3_600_000L;
            answer.updateTime = System.currentTimeMillis();
            ((StrategyStore) RemoteConfigControl.e.configStore).cachedStrategy = null;
            RemoteConfigControl.e.httpClient = null;
            RemoteConfigControl.e.setUrl("");
            RemoteConfigControl.e.configStore.offerRecord(new Record(RemoteConfigControl.e.requestState, answer, true));

            RemoteConfigControl.a("", c_2.a_2.b);
            ReportKeys entry = config.getConfigItem("");
            assertTrue(entry instanceof EventRecord);
            assertFalse(((EventRecord) entry).isEnabled());
            assertNull(config.getPluginConfig(""));
            assertTrue(chain.getPolicy("") instanceof RequestPacket);
        } finally {
            chain.providers.remove(types);
            config.configItems.remove("");
            PrefsHelper.getEditor().clear().commit();
        }
    }
}
