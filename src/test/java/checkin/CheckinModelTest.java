/*
 * Runs the check-in status request against a local API server and checks that it ends in the
 * failure callback while the server sees no request. The server is started in the test body, and
 * the base-URL system property is pointed at it. After each test both are undone, so later tests
 * don't inherit this server's address.
 */
package checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chat.base.config.UrlHelper;
import com.chat.uikit.checkin.entity.CheckinStatus;

import app.net.SimpleCallback;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CheckinModelTest {

    private final ApiServer server = new ApiServer();

    @After
    public void stop() {
        server.stop();
        // The property is cleared after the server stops, so nothing left running reads an address
        // whose port is closed.
        System.clearProperty(UrlHelper.BASE_URL_PROPERTY);
    }

    @Test
    public void statusRequestStopsAtTheHiddenHeaderNames() throws Exception {
        server.start();
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, server.baseUrl());
        // This stubbed body would let the call succeed if it reached the server, and the zero
        // request count below shows that it never did.
        server.put("/checkin/status", "{\"signed_today\":true}");
        // Zero stands for no failure yet, so the polling loop below relies on failure statuses
        // being non-zero, which -109 is.
        AtomicInteger failure = new AtomicInteger();
        AtomicReference<Object> success = new AtomicReference<>();
        CheckinModel.getInstance().getStatus(new SimpleCallback<CheckinStatus>() {
            @Override
            public void onSuccess(CheckinStatus result) {
                success.set(result);
            }

            @Override
            public void onFailure(int status, String msg) {
                failure.set(status);
            }
        });
        // Polls up to 200 times, 10 ms apart (about 2 s), and idles the main looper each round so
        // callbacks posted to it run. The loop stops as soon as either callback has fired.
        for (int i = 0; i < 200 && failure.get() == 0 && success.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the shared client's common-headers step adds headers under hidden (empty) names, which
        // OkHttp refuses: the request never leaves the client and fails as an unexpected error
        assertNull(success.get());
        assertEquals(-109, failure.get());
        assertEquals(0, server.requestCount());
    }
}
