/*
 * Static entry points that mostly forward to other components. Plugin start and stop go through
 * SceneTracker scenes or ReportFacade lists, while pause, resume and state queries look plugins up
 * in PluginManager. Configuration goes to ReportFacade, and custom data goes to CustomFactory's
 * editor. The deprecated int-id variants translate ids with ErrorCodeMap and call the name-based
 * methods. Several methods first check MonitorState.isAppInfoReady and, when it is false, log the
 * missing info and do nothing else.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.custom.ICustomDataEditor;
import com.tencent.rmonitor.manager.PluginManager;

import java.util.Collections;
import java.util.List;

public class MonitorFacade implements MonitorEntry {

  public static final String emptyTag = "";
  /**
   * Shared listener, created for the first accepted activity and returned for all later ones.
   */
  public static ActivityListener instance;

  /** 传入当前activity，获取对应的activity生命周期监听器。如果当前activity被过滤，返回null。 */
  public static ActivityListener getForActivity(Activity activity) {
    // Activities for which ActivityMonitor.tryShowToast returns false get null and never cause the
    // listener to be created.
    if (ActivityMonitor.tryShowToast(activity)) {
      if (instance == null) {
        instance = new ActivityMonitor();
      }
      return instance;
    }
    return null;
  }

  /** Start all monitor plugins. */
  public static void startAll() {
    // Forwards to ReportFacade.flushReports; nothing else happens here.
    ReportFacade.flushReports();
  }

  /** 启动指定插件 */
  public static void startPlugin(String pluginName) {
    // Enters a scene of that name through SceneTracker rather than touching PluginManager
    // directly.
    SceneTracker.getInstance().enterScene(pluginName);
  }

  /** Start the specified plugins. */
  public static void startPlugins(List<String> pluginNameList) {
    ReportFacade.reportList(pluginNameList);
  }

  @Deprecated
  public static boolean isResumedById(int id) {
    return isResumed(ErrorCodeMap.getNameByCode(id));
  }

  public static boolean setEnabled(boolean isRunning) {
    // Returns whatever MonitorState.setRunning reports.
    return MonitorState.setRunning(isRunning);
  }

  /** 启动指定插件 */
  public static void startSinglePlugin(String scene) {
    ReportFacade.reportList(Collections.singletonList(scene));
  }

  /** 获取自定义数据编辑器 */
  public static ICustomDataEditor getCustomDataEditor() {
    return CustomFactory.getDataEditor();
  }

  @Deprecated
  public static void pausePluginById(int id) {
    pause2(ErrorCodeMap.getNameByCode(id));
  }

  public static boolean isEnabled() {
    // True once app info is ready; it does not look at any plugin.
    return MonitorState.isAppInfoReady();
  }

  public static boolean setConfig(int id, Object value) {
    return ReportFacade.checkAndLogObject(id, value);
  }

  public static boolean setConfigString(int id, String value) {
    return ReportFacade.checkAndLogString(id, value);
  }

  /** 停止所有插件 */
  @Deprecated
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public static void stopAll() {
    // Nothing is stopped until app info is ready; until then the missing info is logged instead.
    boolean ready = MonitorState.isAppInfoReady();
    String logTag = StringDecoder._se_v1("").intern();
    if (!ready) {
      app.logging.Logger2.INSTANCE.e(
          logTag,
          StringDecoder._se_v1("")
              .intern(),
          MonitorState.getMissingInfo());
      return;
    }
    app.logging.Logger2.INSTANCE.d(
        logTag,
        StringDecoder._se_v1("")
            .intern());
    PluginManager.INSTANCE.stopMonitor();
  }

  public static boolean setCustomData(String key, String value) {
    return CustomFactory.getDataEditor().putValue(key, value);
  }

  /** 恢复指定插件 */
  public static void resume2(String pluginName) {
    MonitorPlugin plugin = PluginManager.INSTANCE.getPlugin(pluginName, false);
    // Plugins that are absent or not PluginBase are ignored without any log.
    if (plugin instanceof PluginBase) {
      ((PluginBase) plugin).resume();
    }
  }

  @Deprecated
  public static boolean isRunningById(int id) {
    return isRunning2(ErrorCodeMap.getNameByCode(id));
  }

  public static boolean unsetConfig(int id, Object value) {
    return ReportFacade.checkAndLogBoolean(id, value);
  }

  @Deprecated
  public static boolean startPluginWithCode(String tag, int code) {
    boolean ready = MonitorState.isAppInfoReady();
    String logTag = StringDecoder._se_v1("").intern();
    if (!ready) {
      app.logging.Logger2.INSTANCE.e(
          logTag,
          LogFormat.format(
              StringDecoder._se_v1("")
                  .intern(),
              tag,
              StringDecoder._se_v1("")
                  .intern()),
          MonitorState.getMissingInfo());
      return false;
    }
    app.logging.Logger2.INSTANCE.info(
        logTag,
        String.format(
            StringDecoder._se_v1("")
                .intern(),
            tag,
            code));
    // The scene is entered for tag, while code only selects the name checked below.
    startPlugin(tag);
    String pluginName = ErrorCodeMap.getNameByCode(code);
    // An extra single-entry report is made only when the code maps to one fixed name and that name
    // is not already in RequestedPlugins.c().b().
    if (StringDecoder._se_v1("")
            .intern()
            .equals(pluginName)
        && !RequestedPlugins.c().b().contains(pluginName)) {
      ReportFacade.reportList(Collections.singletonList(pluginName));
    }
    return true;
  }

  public static String getCustomData(String key) {
    return CustomFactory.getDataEditor().getValue(key);
  }

  /** 暂停指定插件 */
  public static void pause2(String pluginName) {
    MonitorPlugin plugin = PluginManager.INSTANCE.getPlugin(pluginName, false);
    if (plugin instanceof PluginBase) {
      ((PluginBase) plugin).pause();
    }
  }

  public static boolean removeConfig(int id, @Nullable Object obj) {
    return ReportFacade.checkAndLogResult(id, obj);
  }

  /** 停止指定插件 */
  public static void stopSinglePlugin(String scene) {
    // Unlike startSinglePlugin, this goes through reportListSilently.
    ReportFacade.reportListSilently(Collections.singletonList(scene));
  }

  @Deprecated
  public static void startPluginsById(int id) {
    startPlugins(ErrorCodeMap.getNamesByCode(id));
  }

  @Deprecated
  public static void resumePluginById(int id) {
    resume2(ErrorCodeMap.getNameByCode(id));
  }

  /** 查询指定插件是否被恢复 */
  public static boolean isResumed(String pluginName) {
    MonitorPlugin plugin = PluginManager.INSTANCE.getPlugin(pluginName, false);
    // A missing or non-PluginBase plugin counts as not resumed; unlike isRunning2, app-info
    // readiness is not checked.
    return (plugin instanceof PluginBase) && ((PluginBase) plugin).isResume();
  }

  public static String queryCustomData(String key) {
    return CustomFactory.getDataEditor().queryValue(key);
  }

  /** Stop the specified plugins. */
  public static void stopPlugins(List<String> pluginNameList) {
    ReportFacade.reportListSilently(pluginNameList);
  }

  @Deprecated
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public interface Tags {
    String value = "";
  }

  /** 查询指定插件是否被运行 */
  public static boolean isRunning2(String pluginName) {
    // Returns false before app info is ready, without looking the plugin up.
    if (!MonitorState.isAppInfoReady()) {
      return false;
    }
    MonitorPlugin plugin = PluginManager.INSTANCE.getPlugin(pluginName, false);
    return (plugin instanceof PluginBase) && ((PluginBase) plugin).isRunning();
  }

  @Deprecated
  public static boolean stopPluginWithCode(String tag, int code) {
    boolean ready = MonitorState.isAppInfoReady();
    String logTag = StringDecoder._se_v1("").intern();
    if (!ready) {
      app.logging.Logger2.INSTANCE.e(
          logTag,
          LogFormat.format(
              StringDecoder._se_v1("")
                  .intern(),
              tag,
              StringDecoder._se_v1("")
                  .intern()),
          MonitorState.getMissingInfo());
      return false;
    }
    // The verbose line is built only when verbose logging is enabled, and code is used only in
    // that message.
    if (app.logging.Logger2.verboseEnabled) {
      app.logging.Logger2.INSTANCE.verbose(
          logTag,
          String.format(
              StringDecoder._se_v1("")
                  .intern(),
              tag,
              code));
    }
    // Exits the scene named by tag, mirroring the enterScene in startPluginWithCode.
    stopPlugin(tag);
    return true;
  }

  /** 停止指定插件 */
  public static void stopPlugin(String pluginName) {
    SceneTracker.getInstance().exitScene(pluginName);
  }

  @Deprecated
  public static void stopPluginsById(int id) {
    // The id may map to several names, and all of them are passed to stopPlugins.
    stopPlugins(ErrorCodeMap.getNamesByCode(id));
  }
}
