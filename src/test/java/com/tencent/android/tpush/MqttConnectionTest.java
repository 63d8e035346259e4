package com.tencent.android.tpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.manager.ConfigManager;
import com.tencent.android.tpush.stat.ServiceStat;
import com.tencent.tpns.baseapi.XGApiConfig;
import com.tencent.tpns.baseapi.base.device.GUIDInfo;
import com.tencent.tpns.baseapi.base.util.CloudManager;
import com.tencent.tpns.mqttchannel.api.MqttConnectState;
import com.tencent.tpns.mqttchannel.core.services.IMqttServiceImpl;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.PushServer;

@RunWith(RobolectricTestRunner.class)
public class MqttConnectionTest {
    private static final PushServer push = new PushServer();
    private static final String TOKEN = "0a1b2c3d4e5f";

    @BeforeClass
    public static void startServer() throws Exception {
        push.start();
        System.setProperty(CloudManager.GUID_URL_PROPERTY, push.registerUrl());
    }

    @AfterClass
    public static void stopServer() {
        ConfigManager.getInstance().mqttClient.disconnect(null);
        push.stop();
        System.clearProperty(CloudManager.GUID_URL_PROPERTY);
    }

    // a device registered earlier: the saved registration names the stand-in's broker and credentials
    @Before
    public void savedRegistration() {
        Context app = RuntimeEnvironment.getApplication();
        XGApiConfig.setAccessId(app, 1500000001L);
        XGApiConfig.setAccessKey(app, "A1B2C3D4E5F6");
        GUIDInfo info = new GUIDInfo();
        info.token = TOKEN;
        info.mqttServer = "127.0.0.1";
        info.mqttPortList = "[" + push.mqttPort() + "]";
        info.userName = TOKEN;
        info.passWord = push.credentials(TOKEN);
        info.saveGuidToSha(app);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String register(Context app) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object> token = new AtomicReference<>();
        XGPushManager.registerPush(app, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                token.set(data);
                done.countDown();
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                token.set(errCode);
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return String.valueOf(token.get());
    }

    // the refresh stops at the hidden host pattern, so registration falls back to the saved one,
    // connects over MQTT, subscribes to the token's topic, and a message published there reaches
    // the dispatcher, which reports it received and hands it to the app as a broadcast whose action
    // and extra names are hidden (so no receiver takes it)
    @Test
    public void registeredDeviceConnectsAndAPublishedMessageIsDispatched() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(TOKEN, register(app));
        IMqttServiceImpl mqtt = ConfigManager.getInstance().mqttClient;
        await(() -> mqtt.getConnectState() == MqttConnectState.SUBTOPICS);

        int before = ServiceStat.getEvents().size();
        push.publish(TOKEN, "{\"pkgName\":\"" + app.getPackageName() + "\",\"msgId\":7,\"type\":1,"
                + "\"message\":\"{}\",\"content\":\"hello\",\"pushTime\":" + System.currentTimeMillis() * 1000 + "}");
        await(() -> ServiceStat.getEvents().size() > before
                && ServiceStat.getEvents().subList(before, ServiceStat.getEvents().size()).stream().anyMatch(e -> e.startsWith("received:")));
        // the app is registered (it has a token), so the intent is broadcast to it; its action is hidden
        await(() -> shadowOf((android.app.Application) app).getBroadcastIntents().stream()
                .anyMatch(i -> "".equals(i.getAction()) && app.getPackageName().equals(i.getPackage())));
    }

    // a click on a push notification opens the click activity: the app's receiver hears of the
    // click and, the device being registered, the launch is reported as a click on that message
    @Test
    public void notificationClickIsReported() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        register(app);
        Intent click = new Intent(app, TpnsActivity.class).putExtra(TpnsActivity.EXTRA_MSG_ID, 42L);
        Robolectric.buildActivity(TpnsActivity.class, click).setup();
        await(() -> ServiceStat.getEvents().stream().anyMatch(e -> e.startsWith("launch:3:") && e.endsWith(":42")));
        assertTrue(shadowOf((android.app.Application) app).getBroadcastIntents().stream()
                .anyMatch(i -> XGPushBaseReceiver.ACTION_NOTIFICATION_CLICKED.equals(i.getAction())));
    }

    // a dropped connection is made again, and once connected the keep-alive alarm is set
    @Test
    public void droppedConnectionReconnectsAndKeepsAlive() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        register(app);
        IMqttServiceImpl mqtt = ConfigManager.getInstance().mqttClient;
        await(() -> mqtt.getConnectState() == MqttConnectState.SUBTOPICS);

        assertTrue(push.disconnect(TOKEN));
        await(() -> mqtt.getConnectState() != MqttConnectState.SUBTOPICS);
        await(() -> mqtt.getConnectState() == MqttConnectState.SUBTOPICS);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
