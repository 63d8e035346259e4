package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StrategyRegistryTest {

    // The strategy registry is one of the providers the lookup loads by a hidden class name; joined
    // through register (as the loader would), it answers the configuration entries the built-in
    // provider lacks. Its names are hidden (one empty name): the first entry (the rate setting)
    // answers every configuration name; its policies are all kept under the empty name (the last,
    // the custom-event limits, wins), which getPolicy refuses, so it hands out none.
    @Test
    public void registeredRegistryAnswersEntriesButHandsOutNoPolicy() {
        HandlerChain chain = HandlerChain.getInstance();
        chain.ensureInit();
        StrategyRegistry registry = new StrategyRegistry();
        chain.register(registry);
        try {
            assertTrue(chain.getConfig("") instanceof RateConfig);
            assertTrue(chain.getPolicy("") instanceof RequestPacket);

            SamplingConfig kept = registry.findStrategy("");
            assertTrue(kept instanceof MonitorLimits);
            assertNull(registry.getPolicy(""));
            assertNull(registry.getPolicy("looper"));
        } finally {
            chain.providers.remove(registry);
        }
    }

    // A plugin's settings by name as a MemoryConfig: the lookup's answer for the hidden name is the
    // request-packet policy, a plain SamplingConfig, whose values are carried over; a name nothing
    // answers gets fresh settings, switched off.
    @Test
    public void configHelperCarriesTheLookupAnswerOver() {
        MemoryConfig answered = ConfigHelper.getOrCreateConfig("");
        assertTrue(answered.enabled);
        assertEquals(0, answered.maxCount);
        assertEquals(1f, answered.maxRate, 0f);

        MemoryConfig fresh = ConfigHelper.getOrCreateConfig("looper");
        assertEquals("looper", fresh.name);
        assertFalse(fresh.enabled);
    }

    // The plugin provider, another provider loaded by a hidden class name: its names are hidden (one
    // empty name), so the first, the sampling-plugin settings, answers that name; joined through
    // register it stays behind the built-in provider, which answers the same name first.
    @Test
    public void registeredPluginProviderAnswersItsFirstBean() {
        HandlerChain chain = HandlerChain.getInstance();
        chain.ensureInit();
        PluginProvider provider = new PluginProvider();
        chain.register(provider);
        try {
            assertTrue(provider.getPolicy("") instanceof SampleConfig);
            assertNull(provider.getPolicy("looper"));
            assertTrue(chain.getPolicy("") instanceof RequestPacket);
        } finally {
            chain.providers.remove(provider);
        }
    }

    // A copy of the log settings keeps its own allow list: entries that the copy's settings add
    // stay out of the original's.
    @Test
    public void aCopiedLogSettingKeepsItsOwnAllowList() throws Exception {
        StrategyConfig original = new StrategyConfig();
        StrategyConfig copy = original.clone();
        copy.parseAllowList(new JSONObject().put("", new JSONArray().put("extra")));
        assertEquals(5, copy.allowList.size());
        assertEquals(4, original.allowList.size());
    }
}
