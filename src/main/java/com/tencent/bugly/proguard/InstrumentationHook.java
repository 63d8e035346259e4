/*
 * Installs a replacement Instrumentation into the process's ActivityThread by reflection, so every
 * activity destroy passes through HookInstrumentation. HookInstrumentation lets the original
 * destroy the activity and then runs fixActivityLeaks on it. initReflection looks up the thread
 * object, the field and the original instance once and caches them in static fields that all hooks
 * share. installHook swaps the hook in and reset writes the original back, while installed is
 * tracked per instance.
 */
package com.tencent.bugly.proguard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Swaps the process Instrumentation through reflection to be told when activities are destroyed.
 */
public class InstrumentationHook extends BaseActivityWatcher {

  public static final String EMPTY_STRING = "";

  /**
   * Static, so one lookup serves every hook instance; initReflection sets it before its checks, so
   * it can be non-null while instrumentationField is still null.
   */
  public static Object activityThread;
  public static Field instrumentationField;

  /**
   * The original Instrumentation read from the field; it is assigned only after it passes the
   * exact-class check, and reset never clears it.
   */
  public static Instrumentation baseInstrumentation = null;
  public boolean installed = false;

  public InstrumentationHook(HeapLeakDetector detector) {
    super(detector);
  }

  public static Instrumentation getBaseInstrumentation() {
    return baseInstrumentation;
  }

  @Override
  public boolean isReady() {
    return !AndroidVersion.isOverIceScreamSandwich();
  }

  @Override
  public boolean isActive() {
    // Each call tries to install, so a second call on a hook that is already installed returns
    // false.
    return installHook();
  }

  @Override
  public void reset() {
    // Without a saved original there is nothing to restore; the hook stays in place and installed
    // stays true.
    if (baseInstrumentation == null || !isReady()) {
      return;
    }
    replaceInstrumentation(baseInstrumentation);
    installed = false;
  }

  /**
   * Returns false without changing anything until initReflection has cached both the thread object
   * and the field; an access failure is logged and also gives false.
   */
  public final boolean replaceInstrumentation(Instrumentation instrumentation) {
    try {
      if (instrumentationField == null || activityThread == null) {
        return false;
      }
      instrumentationField.set(activityThread, instrumentation);
      return true;
    } catch (IllegalAccessException e) {
      app.logging.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
    }
    return false;
  }

  @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
  public final void initReflection() {
    String fieldName = StringDecoder._se_v1("").intern();
    try {
      Class<?> activityThreadClass = Class.forName(StringDecoder._se_v1("").intern());
      Method m = activityThreadClass.getDeclaredMethod(StringDecoder._se_v1("").intern());
      m.setAccessible(true);
      activityThread = m.invoke(null);
      if (activityThread == null) {
        throw new IllegalStateException(StringDecoder._se_v1("").intern());
      }

      // This local shadows the static field, and the static one is set only at the end, so a
      // failed check leaves it null and installHook retries the lookup.
      Field instrumentationField =
          activityThread.getClass().getDeclaredField(fieldName);
      instrumentationField.setAccessible(true);
      Instrumentation baseInstrumentation = (Instrumentation) instrumentationField.get(activityThread);
      if (baseInstrumentation == null) {
        throw new IllegalStateException(StringDecoder._se_v1("").intern());
      }
      // Only the plain platform class is accepted; any subclass, such as another hook already in
      // place, stops the setup.
      if (!baseInstrumentation.getClass().equals(Instrumentation.class)) {
        throw new IllegalStateException(StringDecoder._se_v1("").intern());
      }
      if (baseInstrumentation.getClass().equals(HookInstrumentation.class)) {
        throw new RuntimeException(StringDecoder._se_v1("").intern());
      }
      this.baseInstrumentation = baseInstrumentation;

      // 缓存 instrumentationField.
      this.instrumentationField = activityThread.getClass()
          .getDeclaredField(fieldName);
      this.instrumentationField.setAccessible(true);
    } catch (Exception e) {
      app.logging.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
    }
  }

  public final boolean installHook() {
    if (installed) {
      return false;
    }
    // A missing reference of either kind triggers a fresh lookup, which covers a run that stopped
    // after setting activityThread.
    if (instrumentationField == null || activityThread == null) {
      initReflection();
    }
    // 尝试安装 hook.
    if (replaceInstrumentation(new HookInstrumentation())) {
      installed = true;
      return true;
    }
    return false;
  }

  public class HookInstrumentation extends Instrumentation {

    public HookInstrumentation() {
      super();
    }

    @Override
    public void callActivityOnDestroy(@NonNull Activity activity) {
      // The original finishes the destroy before leak fixing runs; base is non-null here because
      // the field that makes installation possible is cached only after base is saved.
      getBaseInstrumentation().callActivityOnDestroy(activity);
      fixActivityLeaks(activity);
    }
  }
}
