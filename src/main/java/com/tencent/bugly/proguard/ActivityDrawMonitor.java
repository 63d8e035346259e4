/*
 * Process-wide singleton that passes every frame-draw event of tracked activities to registered
 * callbacks. Adding the first callback attaches to the current activity's decor view and
 * subscribes to activity lifecycle events, so later activities are attached on start and detached
 * on stop or destroy. Removing the last callback schedules run on the main thread after a delay.
 * Unless a callback was added again meanwhile, run drops the lifecycle subscription and detaches
 * from every activity still tracked.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.view.ViewTreeObserver;

import androidx.annotation.RequiresApi;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

@RequiresApi(api = 16)
public final class ActivityDrawMonitor extends EmptyLifecycleListener implements ViewTreeObserver.OnDrawListener, Runnable {
  public static final String TAG = "";
  public static final long DELAY_MS = 1000L;

  public final ArrayList<DrawCallback> listeners = new ArrayList<>();
  /**
   * Tracked activities keyed by identity hash code. The weak references keep this map from holding
   * an activity alive, and a present key means this monitor is already attached to that activity's
   * draw events.
   */
  public final HashMap<Integer, WeakReference<Activity>> activityRefs = new HashMap<>();
  /**
   * True while subscribed to lifecycle events; guards against subscribing twice or unsubscribing
   * when not subscribed.
   */
  public boolean registered = false;

  public static ActivityDrawMonitor getInstance() {
    return Holder.INSTANCE;
  }

  public int getActivityCount() {
    return activityRefs.size();
  }

  public void watchActivity(Activity activity) {
    if (activity == null) {
      return;
    }
    // With no callbacks nothing is attached, which is why addListener adds the callback before
    // calling here.
    if (listeners.isEmpty()) {
      return;
    }
    int key = activity.hashCode();
    if (activityRefs.get(key) != null) {
      return;
    }
    WeakReference<Activity> ref = new WeakReference<>(activity);
    activityRefs.put(key, ref);
    try {
      activity.getWindow()
          .getDecorView()
          .getViewTreeObserver()
          .addOnDrawListener(this);
    } catch (Throwable e) {
      app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(),
          StringDecoder._se_v1("").intern(), e);
    }
  }

  public void addListener(DrawCallback listener) {
    if (listener == null) {
      return;
    }
    if (listeners.contains(listener)) {
      return;
    }
    listeners.add(listener);
    Reference reference = SceneTracker.getInstance().currentActivity;
    // The current activity started before the lifecycle subscription below, so it is attached
    // directly; a null reference or cleared referent arrives as null and is ignored.
    watchActivity(reference == null ? null : (Activity) reference.get());
    if (!registered) {
      Monitor.AppStateHolder.addLifecycleListener(this);
      registered = true;
    }
    app.logging.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(), listener.toString());
  }

  public void unwatchActivity(Activity activity) {
    if (activity == null) {
      return;
    }
    if (activityRefs.isEmpty()) {
      return;
    }
    int key = activity.hashCode();
    WeakReference<Activity> ref = activityRefs.remove(key);
    if (ref != null) {
      removeDrawListener(activity);
    }
  }

  public void removeListener(DrawCallback listener) {
    if (listener == null) {
      return;
    }
    listeners.remove(listener);
    if (listeners.isEmpty()) {
      // Teardown waits DELAY_MS (1000 ms), and run checks for emptiness again, so a callback added
      // within that second keeps everything attached.
      ThreadManager.runInMainThread(this, DELAY_MS);
    }
    app.logging.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(), listener.toString());
  }

  public int getListenerCount() {
    return listeners.size();
  }

  public void removeDrawListener(Activity activity) {
    if (activity == null) {
      return;
    }
    try {
      ViewTreeObserver treeObserver = activity.getWindow()
          .getDecorView()
          .getViewTreeObserver();
      treeObserver.removeOnDrawListener(this);
    } catch (Throwable e) {
      app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(),
          StringDecoder._se_v1("").intern(), e);
    }
  }

  public boolean isRegistered() {
    return registered;
  }

  @Override
  public void onDraw() {
    try {
      // An exception from one callback ends the loop for that frame, so callbacks later in the
      // list are not called for that draw.
      for (DrawCallback listener : listeners) {
        listener.draw();
      }
    } catch (Throwable e) {
      // 忽略监听回调中的异常
    }
  }

  @Override
  public void onStart(@NotNull Activity activity) {
    watchActivity(activity);
  }

  @Override
  public void onStop(@NotNull Activity activity) {
    unwatchActivity(activity);
  }

  @Override
  public void onDestroy(@NotNull Activity activity) {
    unwatchActivity(activity);
  }

  @Override
  public void run() {
    if (!listeners.isEmpty()) {
      return;
    }
    if (registered) {
      Monitor.AppStateHolder.removeLifecycleListener(this);
      registered = false;
    }
    // A referent already collected yields null, which removeDrawListener ignores; the whole map is
    // cleared afterwards.
    for (Map.Entry<Integer, WeakReference<Activity>> item : activityRefs.entrySet()) {
      WeakReference<Activity> ref = item.getValue();
      if (ref != null) {
        Activity activity = ref.get();
        removeDrawListener(activity);
      }
    }
    activityRefs.clear();
  }

  public interface DrawCallback {
    void draw();
  }

  /**
   * The instance is created when getInstance first touches this class, and class initialization
   * makes that happen once.
   */
  public static class Holder {
    public static final ActivityDrawMonitor INSTANCE = new ActivityDrawMonitor();
  }
}
