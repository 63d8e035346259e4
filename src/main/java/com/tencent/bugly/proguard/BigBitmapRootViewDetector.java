/*
 * Walks a root view's tree a second after its layout settles, letting a ViewCollector gather
 * report items from each visible, non-empty view, and forwards any items to the report builder and
 * to listening plugins. onGlobalLayout only schedules a check on a handler bound to the monitor
 * thread's looper. handleMessage then walks the tree through collectTree, passing a growing path
 * string, and notifyResults fans the gathered items out.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.util.ClassUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BigBitmapRootViewDetector implements ViewTreeObserver.OnGlobalLayoutListener {
  public final String rootName;
  /**
   * Held weakly so the detector does not by itself keep the view hierarchy alive; each check
   * rereads it and stops once it has been cleared.
   */
  public final WeakReference<View> rootView;
  public final ViewCollector collector;
  public final ReportBatchBuilder reporter;
  public static final String logTag = "RMonitor_BigBitmap_RootViewDetectListener";
  public static final int MSG_CHECK = 0;
  public static final Long checkDelayMs = 1000L;
  /**
   * Bound to the monitor thread's looper, so the tree walk and the reporting run there rather than
   * on the UI thread that delivers layout callbacks.
   */
  public final Handler handler =
      new Handler(ThreadManager.getMonitorThreadLooper()) {
        @Override
        public void handleMessage(@NotNull Message message) {
          try {
            // A root that has been cleared, or that is not a ViewGroup, ends the check without
            // collecting or reporting anything.
            if (rootView == null || rootView.get() == null || !(rootView.get() instanceof ViewGroup)) {
              return;
            }
            List<ReportItem> reportItems = new ArrayList<>();
            collectTree(
                reportItems, rootName, ClassUtil.getClassName(rootView.get(), null), rootView.get());
            // A scan that finds nothing makes no report and calls no listener.
            if (reportItems.size() > 0) {
              notifyResults(reportItems);
            }
          } catch (Throwable th) {
            // Any failure during the walk or the reporting is logged and swallowed, so the
            // exception never escapes into the monitor thread's looper.
            app.logging.Logger2.INSTANCE.logThrowable(
                StringDecoder._se_v1("")
                    .intern(),
                th);
          }
        }
      };

  public BigBitmapRootViewDetector(
      String rootName,
      View rootView,
      ViewCollector collector,
      ReportBatchBuilder reportBatchBuilder) {
    this.rootName = rootName;
    this.rootView = new WeakReference<>(rootView);
    this.collector = collector;
    this.reporter = reportBatchBuilder;
  }

  @Override
  public void onGlobalLayout() {
    // Removing the pending check before reposting it debounces bursts of layouts: layouts at 0,
    // 300 and 800 ms yield one scan at about 1800 ms, a second after the last layout.
    handler.removeMessages(MSG_CHECK);
    handler.sendEmptyMessageDelayed(MSG_CHECK, checkDelayMs);
  }

  /**
   * Builds the report first, then passes the same list to every configured plugin that implements
   * ReportListener; other plugins are skipped.
   */
  public final void notifyResults(List<ReportItem> reportItems) {
    this.reporter.buildReport(reportItems);
    for (PluginTypes.Plugin next : PluginTypes.ConfigHolder.INSTANCE.getPlugins()) {
      if (next instanceof PluginTypes.ReportListener) {
        ((PluginTypes.ReportListener) next).onReport(reportItems);
      }
    }
  }

  public final void collectTree(List<ReportItem> itemList, String name, String path, View view) {
    // A null, GONE or zero-width or zero-height view is skipped together with its whole subtree,
    // so nothing beneath a hidden container is collected; INVISIBLE views still pass.
    if (view != null
        && view.getVisibility() != View.GONE
        && view.getWidth() > 0
        && view.getHeight() > 0) {
      this.collector.collect(itemList, name, path, view);
      if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
          View item = group.getChildAt(i);
          if (item != null) {
            // Each child recurses with the path extended by a separator and by
            // ClassUtil.getClassName of the child and its index; null children are skipped.
            collectTree(
                itemList,
                name,
                path
                    + StringDecoder._se_v1("")
                        .intern()
                    + ClassUtil.getClassName(item, Integer.valueOf(i)),
                item);
          }
        }
      }
    }
  }
}
