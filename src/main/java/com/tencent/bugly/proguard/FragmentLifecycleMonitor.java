/*
 * Forwards androidx fragment lifecycle events to a set of listeners, with getInstance handing out
 * one shared instance. When a FragmentActivity is created, the monitor registers itself with that
 * activity's support FragmentManager, and it unregisters when the activity is destroyed. Each
 * fragment callback first runs the base implementation and then calls the matching method on every
 * listener in the set. Listeners can be added or removed at any time, including from inside a
 * callback.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.util.ClassUtil;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class FragmentLifecycleMonitor extends FragmentManager.FragmentLifecycleCallbacks implements ActivityCallback {
   public static final String FRAGMENT_ACTIVITY_CLASS = "androidx.fragment.app.FragmentActivity";
   /**
    * A copy-on-write set ignores duplicate listeners, and each loop below walks a snapshot, so a
    * listener that adds or removes listeners during dispatch does not break the iteration.
    */
   public final CopyOnWriteArraySet<FragmentLifecycleListener> callbacks = new CopyOnWriteArraySet<>();

   /**
    * The holder class is initialized only on the first call, so the shared instance is created
    * lazily and only once.
    */
   public static FragmentLifecycleMonitor getInstance() {
      return FragmentLifecycleMonitor.SingletonHolder.INSTANCE;
   }

   @Override
   public void addListener(FragmentLifecycleListener listener) {
      if (listener != null) {
         this.callbacks.add(listener);
      }
   }

   @Override
   public boolean shouldHandle(Activity activity) {
      // Matches the activity's class against a name from StringDecoder through ClassUtil instead
      // of using instanceof.
      return ClassUtil.objectIsInstanceClass(activity, StringDecoder._se_v1("").intern());
   }

   @Override
   public void onActivityCreated(Activity activity) {
      // Passing true also reports events from fragments nested inside other fragments.
      if (activity instanceof FragmentActivity) {
         ((FragmentActivity)activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(this, true);
      }

   }

   @Override
   public void onActivityDestroyed(Activity activity) {
      if (activity instanceof FragmentActivity) {
         ((FragmentActivity)activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
      }

   }

   @Override
   public void onFragmentDestroyed(FragmentManager manager, Fragment fragment) {
      super.onFragmentDestroyed(manager, fragment);
      Iterator<FragmentLifecycleListener> iterator = this.callbacks.iterator();

      while(iterator.hasNext()) {
         iterator.next().onFragmentDestroyed(fragment);
      }

   }

   @Override
   public void onFragmentPreAttached(FragmentManager manager, Fragment fragment, Context context) {
      super.onFragmentPreAttached(manager, fragment, context);
      Iterator<FragmentLifecycleListener> iterator = this.callbacks.iterator();

      while(iterator.hasNext()) {
         iterator.next().onFragmentPreAttached(fragment);
      }

   }

   @Override
   public void onFragmentResumed(FragmentManager manager, Fragment fragment) {
      super.onFragmentResumed(manager, fragment);
      Iterator<FragmentLifecycleListener> iterator = this.callbacks.iterator();

      while(iterator.hasNext()) {
         iterator.next().onFragmentResumed(fragment);
      }

   }

   @Override
   public void onFragmentViewDestroyed(FragmentManager manager, Fragment fragment) {
      super.onFragmentViewDestroyed(manager, fragment);
      View view = fragment.getView();
      // Listeners hear about a destroyed view only when the fragment still returns one, and they
      // receive the View rather than the fragment.
      if (view != null) {
         Iterator<FragmentLifecycleListener> iterator = this.callbacks.iterator();

         while(iterator.hasNext()) {
            iterator.next().onFragmentViewDestroyed(view);
         }
      }

   }

   @Override
   public void removeListener(FragmentLifecycleListener listener) {
      this.callbacks.remove(listener);
   }

   public static final class SingletonHolder {
      public static final FragmentLifecycleMonitor INSTANCE = new FragmentLifecycleMonitor();
   }
}
