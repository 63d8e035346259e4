package com.chat.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.UserConfig;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.push.service.KeepAliveForegroundService;
import com.xinbida.wukongim.message.WKConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class BootAndKeepAliveTest {

    // the receiver takes only its two hidden actions: the system's boot broadcast is not one
    // of them, while a broadcast with the hidden action starts the keep-alive service
    @Test
    public void bootRestartsTheKeepAliveServiceOnlyForItsHiddenActions() {
        Application app = RuntimeEnvironment.getApplication();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        new BootReceiver().onReceive(app, new Intent(StringDecoder._se_v1("")));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(KeepAliveForegroundService.class.getName(), started.getComponent().getClassName());
    }

    // signed in, the service opens the IM connection at once and again at its next 30 s check
    @Test
    public void keepAliveServiceReconnectsEveryThirtySeconds() {
        WKSharedPreferencesUtil.getInstance().putString(UserConfig.TOKEN_KEY, "session-token");
        WKConnection.getInstance().disconnect();
        Robolectric.buildService(KeepAliveForegroundService.class).create().startCommand(0, 1);
        assertFalse(WKConnection.getInstance().connectionIsNull());

        WKConnection.getInstance().disconnect();
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(WKConnection.getInstance().connectionIsNull());
    }
}
