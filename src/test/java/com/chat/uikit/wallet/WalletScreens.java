package com.chat.uikit.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import app.bootstrap.AppBootstrap;

import com.chat.base.config.UrlHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.ApiServer;

/** Test helper: the REST stand-in on loopback, screens opened by intent, the main looper run. */
final class WalletScreens implements AutoCloseable {
    final ApiServer server = new ApiServer();
    private String appKey;
    private String channel;
    private String model;

    WalletScreens() throws Exception {
        server.start();
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, server.baseUrl());
        ShadowToast.reset();
    }

    /** Empties the common header values (the header interceptor skips empty ones) so requests leave. */
    WalletScreens withoutHeaderValues() {
        appKey = AppBootstrap.getInstance().appKey;
        channel = AppBootstrap.getInstance().channelId;
        model = Build.MODEL;
        AppBootstrap.getInstance().appKey = "";
        AppBootstrap.getInstance().channelId = "";
        ShadowBuild.setModel("");
        return this;
    }

    /** A screen's view binding (WKBaseActivity keeps it protected). */
    @SuppressWarnings("unchecked")
    static <B> B binding(Activity screen) throws ReflectiveOperationException {
        java.lang.reflect.Field field = com.chat.base.base.WKBaseActivity.class.getDeclaredField("wkVBinding");
        field.setAccessible(true);
        return (B) field.get(screen);
    }

    /** The page a list screen asks for next (kept in its private field). */
    static int page(Activity screen) {
        try {
            java.lang.reflect.Field field = screen.getClass().getDeclaredField("page");
            field.setAccessible(true);
            return field.getInt(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <A extends Activity> A open(Class<A> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Runs the main looper until the condition holds (or about three seconds pass). */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String toastAfterRequest() throws InterruptedException {
        until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Override
    public void close() {
        server.stop();
        System.clearProperty(UrlHelper.BASE_URL_PROPERTY);
        if (appKey != null) {
            AppBootstrap.getInstance().appKey = appKey;
            AppBootstrap.getInstance().channelId = channel;
            ShadowBuild.setModel(model);
        }
    }
}
