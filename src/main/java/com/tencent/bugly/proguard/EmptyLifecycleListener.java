package com.tencent.bugly.proguard;

import android.app.Activity;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public class EmptyLifecycleListener implements Monitor.AppLifecycleListener {
    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onCreate(@NotNull Activity activity) {

    }

    @Override
    public void onResume(@NotNull Activity activity) {

    }

    @Override
    public void onStart(@NotNull Activity activity) {

    }

    @Override
    public void onPostCreate(@NonNull Activity activity) {

    }

    @Override
    public void onPause(@NotNull Activity activity) {

    }

    @Override
    public void onStop(@NotNull Activity activity) {

    }

    @Override
    public void onDestroy(@NotNull Activity activity) {

    }
}
