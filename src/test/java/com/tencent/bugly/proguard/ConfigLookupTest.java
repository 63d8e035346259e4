package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
