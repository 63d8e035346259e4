/*
 * Serves one read-count answer from a local API server and asks the flagship model for it through
 * a callback. The test waits by sleeping and draining the main looper until either callback fires.
 * It then checks that the call failed with -109 and never reached the server.
 */
package app.flagship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.net.SimpleCallback;

import com.chat.base.config.UrlHelper;
import com.chat.uikit.flagship.entity.FlagshipCount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FlagshipModelTest {

    private final ApiServer server = new ApiServer();

    /**
     * The base-URL property is cleared after each test so a stopped server's address is not left
     * for later tests.
     */
    @After
    public void stop() {
        server.stop();
        System.clearProperty(UrlHelper.BASE_URL_PROPERTY);
    }

    @Test
    public void readCountsStopAtTheHiddenHeaderNames() throws Exception {
        server.start();
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, server.baseUrl());
        server.put("/flagship/read/counts", "[{\"message_id\":\"m1\",\"count\":3}]");
        AtomicInteger failure = new AtomicInteger();
        AtomicReference<List<FlagshipCount>> success = new AtomicReference<>();
        FlagshipModel.getInstance().fetchReadCounts(List.of("m1"), new SimpleCallback<List<FlagshipCount>>() {
            @Override
            public void onSuccess(List<FlagshipCount> result) {
                success.set(result);
            }

            @Override
            public void onFailure(int status, String msg) {
                failure.set(status);
            }
        });
        // Polls for up to 200 rounds of 10 ms, about two seconds, and stops as soon as either
        // callback has fired. Idling the main looper each round lets callbacks posted to it run.
        for (int i = 0; i < 200 && failure.get() == 0 && success.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(success.get());
        // -109 is the code the error mapper gives an IllegalArgumentException or an unclassified
        // exception. The zero request count shows the failure came before anything was sent.
        assertEquals(-109, failure.get());
        assertEquals(0, server.requestCount());
    }
}
