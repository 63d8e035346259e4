/*
 * Queues report events and named log values and sends them from run, which addReport and addLog
 * post to the report dispatch queue on every add. A run sends nothing unless app info is ready and
 * the plugin controller both enables the plugin and allows reporting; otherwise queued items wait
 * for a later run. Events become ReportData handed to ReportDataSender and reported at once, while
 * logs go to SlaEventHelper along with the user metadata as JSON.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;
import com.tencent.rmonitor.sla.SlaEventHelper;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ReportDispatcher implements Runnable {
   public static ReportDispatcher instance;
   public static final String EMPTY = "";
   /**
    * CopyOnWriteArrayList lets run iterate a snapshot while other threads add and while run
    * removes sent items.
    */
   public final CopyOnWriteArrayList<ReportEvent> reports = new CopyOnWriteArrayList<>();
   public final CopyOnWriteArrayList<ReportDispatcher.PendingLog> pendingLogs = new CopyOnWriteArrayList<>();
   /**
    * When true, events that report themselves skippable are dropped instead of sent; false by
    * default, so every event goes out.
    */
   public boolean enabled = false;

   /**
    * The second check under the class lock keeps concurrent first calls from building two
    * instances.
    */
   public static ReportDispatcher getInstance() {
      if(instance == null) {
         synchronized(ReportDispatcher.class) {
            if(instance == null) {
               instance = new ReportDispatcher();
            }
         }
      }

      return instance;
   }

   @Override
   public void run() {
      String tag = StringDecoder._se_v1("").intern();
      // Nothing is sent or removed here, so queued items stay for the next run.
      if(!MonitorState.isAppInfoReady()) {
         app.logging.Logger2.INSTANCE.e(tag, StringDecoder._se_v1("").intern(), MonitorState.getMissingInfo());
      } else {
         PluginController controller = PluginController.INSTANCE;
         String pluginName = StringDecoder._se_v1("").intern();
         if(!controller.isEnabled(pluginName)) {
            app.logging.Logger2.INSTANCE.i(tag, StringDecoder._se_v1("").intern());
         } else if(!controller.canReport(pluginName)) {
            app.logging.Logger2.INSTANCE.i(tag, StringDecoder._se_v1("").intern());
         } else {
            // Removing while iterating is allowed on the snapshot; events added meanwhile are sent
            // by the later run their own add posted.
            for(ReportEvent event : this.reports) {
               this.sendReport(event);
               this.reports.remove(event);
            }

            for(ReportDispatcher.PendingLog log : this.pendingLogs) {
               String name = log.name;
               // The user metadata is serialized when the log is sent, not when it was queued.
               String userInfo = JsonFactory.toJsonString(app.perf.stats.CrashCore.userMeta);
               String value = log.value;
               SlaEventHelper.reportEvent(StringDecoder._se_v1("").intern(), pluginName, name, userInfo, value);
               this.pendingLogs.remove(log);
            }
         }
      }

   }

   /**
    * Posts this object itself, so every add schedules a run over the whole queue.
    */
   public void register() {
      report.dispatch.ReportDispatcher.INSTANCE.post(this);
   }

   public void addReport(ReportEvent event) {
      this.reports.add(event);
      this.register();
   }

   public void addLog(String name, String value) {
      this.pendingLogs.add(new ReportDispatcher.PendingLog(name, value));
      this.register();
   }

   /**
    * prepare is called before both the skip check and toJson; a skipped event has already been
    * removed by run, so it is gone for good.
    */
   public void sendReport(ReportEvent event) {
      event.prepare();
      if(event.isSkippable() && this.enabled) {
         app.logging.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      } else {
         String uin = app.perf.stats.CrashCore.userMeta.uin;
         JSONObject json = event.toJson();
         String type = StringDecoder._se_v1("").intern();
         // The uin, the constant 1, a type string and the event JSON make up the payload sent
         // through both calls below.
         ReportData data = new ReportData(uin, 1, type, json);
         ReportDataSender.getInstance().reportPlugin(true, data);
         report.dispatch.ReportDispatcher.INSTANCE.reportNow(data, null);
      }
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
      app.logging.Logger2.INSTANCE.i(new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + this.enabled});
   }

   public static class PendingLog {
      public String name;
      public String value;

      public PendingLog(String name, String value) {
         this.name = name;
         this.value = value;
      }
   }
}
