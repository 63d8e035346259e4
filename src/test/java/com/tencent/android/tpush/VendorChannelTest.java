package com.tencent.android.tpush;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.android.tpush.channel.ChannelManager;
import com.tencent.android.tpush.stat.ServiceStat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VendorChannelTest {

    // on a Xiaomi device with vendor push switched on, registration starts the Xiaomi channel; the
    // app gave no vendor app id and key, so the channel records and reports its configuration error
    // (1) and stays unavailable: no vendor token
    @Test
    public void registrationPicksTheChannelByBrand() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        Context app = RuntimeEnvironment.getApplication();
        XGPushConfig.enableOtherPush(app, true);
        CountDownLatch done = new CountDownLatch(1);
        XGPushManager.registerPush(app, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                done.countDown();
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        for (int i = 0; i < 50 && !ServiceStat.getEvents().contains("err:-201:0:"); i++) {
            Thread.sleep(100);
        }
        assertTrue(ServiceStat.getEvents().contains("err:-201:0:"));
        assertFalse(ChannelManager.getInstance(app).isPushAvailable());
    }
}
