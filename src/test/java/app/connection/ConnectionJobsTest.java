package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.UrlHelper;
import com.chat.base.config.UserConfig;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.net.XmTokenRefreshManager;
import com.xinbida.wukongim.WKIM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionJobsTest {

    private final ApiServer server = new ApiServer();
    private static final List<String> refreshes = new CopyOnWriteArrayList<>();
    private static boolean listening;

    @Before
    public void start() throws Exception {
        server.start();
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, server.baseUrl());
        WKSharedPreferencesUtil.getInstance().putString(UserConfig.TOKEN_KEY, "token");
        if (!listening) {
            listening = true;
            XmTokenRefreshManager.getInstance().addRefreshListener((result, isLast) -> refreshes.add(result + ":" + isLast));
        }
        refreshes.clear();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(UrlHelper.BASE_URL_PROPERTY);
    }

    private static void backdate(String field, long millis) throws Exception {
        Field f = ConnectionWatchdog.class.getDeclaredField(field);
        f.setAccessible(true);
        f.setLong(ConnectionWatchdog.getInstance(), millis);
    }

    private static void awaitRefreshes(int count) throws InterruptedException {
        for (int i = 0; i < 300 && refreshes.size() < count; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
    }

    @Test
    public void idleConnectionIsReconnectedWithBackoff() throws Exception {
        ConnectionWatchdog watchdog = ConnectionWatchdog.getInstance();
        // the Application started the watchdog; restarting it ties its activity count to this test's Application
        watchdog.stop();
        watchdog.start();
        WKIM.getInstance().getConnectionManager().connection();
        Robolectric.buildActivity(Activity.class).setup();
        AtomicInteger connects = new AtomicInteger();
        WKIM.getInstance().getConnectionManager().addOnConnectionStatusListener("test", (status, reason) -> {
            if (status == 1) connects.incrementAndGet();
        });

        // the heartbeat is read from a field of the connection whose name is hidden (empty), so it
        // is never read: a stale link is found by ten minutes without a message instead
        long stale = System.currentTimeMillis() - 11 * 60 * 1000L;
        backdate("lastReconnectTime", 0);
        // reconnects are spaced by the device's uptime clock, which starts near 0 here
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        backdate("lastLoginTime", stale);
        backdate("lastMessageTime", stale);
        watchdog.checkConnection();
        assertEquals(1, connects.get());

        backdate("lastLoginTime", stale);
        backdate("lastMessageTime", stale);
        watchdog.checkConnection();
        assertEquals("no second reconnect within the backoff interval", 1, connects.get());
        // the interval is a minute with a jitter of up to a quarter; the watchdog's own status
        // listener is registered under a hidden (empty) key, which the IM library refuses, so a
        // successful reconnect does not reset it
        ShadowSystemClock.advanceBy(Duration.ofSeconds(76));
        watchdog.checkConnection();
        assertEquals(2, connects.get());
    }

    @Test
    public void tokenRefreshStopsAtTheHiddenHeaderNames() throws Exception {
        ConnectionWatchdog.getInstance().start();
        ConnectionWatchdog.getInstance().getReconnectLimiter().resetAll();
        // the refresher counts a refresh as recent for 30 s after its (never set) last success
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        String tokenFailure = StringDecoder._se_v1("");
        WKIM.getInstance().getConnectionManager().setConnectionStatus(0, tokenFailure);
        WKIM.getInstance().getConnectionManager().setConnectionStatus(0, tokenFailure);
        WKIM.getInstance().getConnectionManager().setConnectionStatus(0, tokenFailure);
        awaitRefreshes(1);
        // the third token failure would start a refresh, but the watchdog's status listener has a
        // hidden (empty) key and was never registered
        assertTrue(refreshes.isEmpty());

        TokenRefreshScheduler.getInstance().refreshAsync("test");
        awaitRefreshes(3);
        // each attempt fails before leaving the client: three tries, the last one marked so
        assertEquals(List.of("NETWORK:false", "NETWORK:false", "NETWORK:true"), refreshes);
        assertEquals(0, server.requestCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void limiterCountsRecoveriesAndBurstsApart() {
        AttemptLimiter limiter = new AttemptLimiter();
        assertFalse(limiter.countAndReset());
        assertFalse(limiter.countAndReset());
        assertTrue(limiter.countAndReset());
        assertEquals(0, limiter.getCount());
        assertTrue(limiter.withinBurst());
        assertTrue(limiter.withinBurst());
        assertTrue(limiter.withinBurst());
        assertFalse(limiter.withinBurst());
        limiter.reset();
        assertTrue(limiter.withinBurst());
    }
}
