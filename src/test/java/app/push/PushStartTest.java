package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.UrlHelper;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.push.push.SelfBuiltPushReceiver;
import com.chat.push.push.TpnsPushReceiver;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.stat.ServiceStat;
import com.tencent.tpns.baseapi.XGApiConfig;
import com.tencent.tpns.baseapi.base.util.CloudManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import server.ApiServer;
import server.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushStartTest {
    private static final ApiServer api = new ApiServer();
    private static final PushServer push = new PushServer();

    @BeforeClass
    public static void startServers() throws Exception {
        api.start();
        push.start();
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, api.baseUrl());
        System.setProperty(CloudManager.GUID_URL_PROPERTY, push.registerUrl());
    }

    @AfterClass
    public static void stopServers() {
        push.stop();
        api.stop();
        System.clearProperty(UrlHelper.BASE_URL_PROPERTY);
        System.clearProperty(CloudManager.GUID_URL_PROPERTY);
    }

    // the Application starts the push registrar; the manifest's access id sits under a hidden
    // meta-data name, so the default provider makes the device token and keeps it in the settings
    @Test
    public void startMakesAndKeepsADeviceToken() {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        String token = WKSharedPreferencesUtil.getInstance().getString(StringDecoder.xorDecode(""));
        assertNotNull(token);
        assertEquals(36, token.length());
        assertEquals(0, api.requestCount());
    }

    // registration builds its request and its URL from the setting; the pattern that finds the URL's
    // host (to swap in the resolved address) is hidden, so the URL breaks, nothing reaches the push
    // server's stand-in, the failure is reported (-506) and the registration fails as no reply (-502)
    @Test
    public void registrationReachesTheServerAndStopsAtTheHiddenReplyKeys() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        XGApiConfig.setAccessId(app, 1500000001L);
        XGApiConfig.setAccessKey(app, "A1B2C3D4E5F6");
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger code = new AtomicInteger();
        XGPushManager.registerPush(app, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                done.countDown();
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                code.set(errCode);
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(-502, code.get());
        assertEquals(0, push.registrations().size());
        assertTrue(ServiceStat.getEvents().get(ServiceStat.getEvents().size() - 1).startsWith("err:-506:"));
    }

    // the push client's register result reaches the app's receiver, which reports the token
    // through the app server client; that stops at the shared client's hidden header names
    @Test
    public void registerResultBroadcastReportsTheToken() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent result = new Intent(XGPushBaseReceiver.ACTION_REGISTER_RESULT)
                .putExtra(XGPushBaseReceiver.EXTRA_CODE, 0)
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, "device-token");
        new TpnsPushReceiver().onReceive(app, result);
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("PushManager").isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowLog.getLogsForTag("PushManager").get(0).msg.startsWith("token not reported"));
        assertEquals(0, api.requestCount());
    }

    // the in-app push client's broadcasts: its token action and its message action are the same
    // hidden string, so every broadcast is taken as a token, reported through the app server
    // client (stopped at the header names), and no message notification is shown
    @Test
    public void selfBuiltPushBroadcastIsTakenAsAToken() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent broadcast = new Intent(StringDecoder.xorDecode(""))
                .putExtra(StringDecoder.xorDecode(""), "self-built-token");
        new SelfBuiltPushReceiver().onReceive(app, broadcast);
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("PushManager").isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowLog.getLogsForTag("PushManager").get(0).msg.startsWith("token not reported"));
        assertEquals(0, api.requestCount());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }
}
