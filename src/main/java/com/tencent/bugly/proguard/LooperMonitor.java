/*
 * Keeps a list of registered Android loopers, each with a tag, and attaches a sampled
 * LooperReporter to each one while monitoring is running. register adds an entry and starts it at
 * once if running; otherwise the entry waits until setRunning(true) starts every entry through
 * startAll. setRunning is driven by log callbacks for a matching name with code 0, and stopping
 * detaches every reporter. The entry list is guarded by a lock on itself, while start and stop
 * loops work on copies of it. Per-tag settings come from the plugin config held by ConfigManager,
 * and a looper whose tag has no settings is not registered.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginConfig;

import java.util.ArrayList;

public class LooperMonitor implements EventListener3 {
   /**
    * Written by setRunning and read by register without a lock; volatile makes a change made on
    * one thread visible to the others.
    */
   public volatile boolean running = false;
   public final ArrayList<LooperMonitor.LooperEntry> entries = new ArrayList<>();
   public static final String EMPTY = "";

   /**
    * Linear search by reference identity, so there is at most one entry per Looper object; it
    * takes no lock itself, so both callers here hold the entries lock around it.
    */
   public final LooperMonitor.LooperEntry findEntry(Looper looper) {
      for(LooperMonitor.LooperEntry entry : this.entries) {
         if(entry.looper == looper) {
            return entry;
         }
      }

      return null;
   }

   /**
    * Lookup and insert happen under one lock, so two threads registering the same looper get the
    * same entry; a repeat call keeps the first tag and ignores the new one.
    */
   public final LooperMonitor.LooperEntry getOrCreateEntry(Looper looper, String tag) {
      LooperMonitor.LooperEntry entry;
      synchronized(this.entries) {
         entry = this.findEntry(looper);
         if(entry == null) {
            entry = new LooperMonitor.LooperEntry(looper, tag);
            this.entries.add(entry);
         }
      }

      return entry;
   }

   /**
    * Returns the removed entry, or null if the looper was not registered, so the caller can stop
    * its reporter after the lock is released.
    */
   public final LooperMonitor.LooperEntry removeEntry(Looper looper) {
      LooperMonitor.LooperEntry entry;
      synchronized(this.entries) {
         entry = this.findEntry(looper);
         if(entry != null) {
            this.entries.remove(entry);
         }
      }

      return entry;
   }

   /**
    * Copies only the four fields LooperReporter uses; enableRatio stays behind because startEntry
    * alone uses it, to decide whether a reporter is created at all.
    */
   public ReportSettings convertConfig(LooperConfig config) {
      ReportSettings settings = new ReportSettings();
      settings.samplingRate = config.samplingRate;
      settings.minIntervalMs = config.minIntervalMs;
      settings.sizeLimit = config.sizeLimit;
      settings.maxIntervalMs = config.maxIntervalMs;
      return settings;
   }

   /**
    * Yields null when there is no plugin config, when its config is not a LooperConfig, or when
    * that LooperConfig has nothing for the tag.
    */
   public LooperConfig getConfig(String tag) {
      LooperConfig looperConfig = null;
      PluginConfig pluginConfig = ConfigManager.INSTANCE.getConfig().getPluginConfig(StringDecoder._se_v1("").intern());
      SamplingConfig config = pluginConfig == null ? null : pluginConfig.config;
      if(config instanceof LooperConfig) {
         looperConfig = (LooperConfig)config;
      }

      return looperConfig == null?null:looperConfig.getLooperConfig(tag);
   }

   /**
    * The Holder class is initialized on the first call, and JVM class initialization runs once, so
    * every caller gets the same instance.
    */
   public static LooperMonitor getInstance() {
      return LooperMonitor.Holder.INSTANCE;
   }

   /**
    * Without a SingletonPlugin the monitor starts stopped and stays so until setRunning(true) is
    * called.
    */
   public LooperMonitor() {
      PluginTypes.ConfigHolder.INSTANCE.register(this);
      SingletonPlugin plugin = SingletonPlugin.getInstance();
      if(plugin != null) {
         this.running = plugin.isRunning();
      }

      app.logging.Logger2.INSTANCE.i(new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + this.running});
   }

   /**
    * A matching name with code 0 turns monitoring off and stops every reporter; the message is not
    * used.
    */
   @Override
   public void onLogInfo(String name, int code, String message) {
      if(StringDecoder._se_v1("").intern().equals(name) && code == 0) {
         this.setRunning(false);
      }

   }

   /**
    * Same name and code check as onLogInfo, but here it turns monitoring on and starts every
    * entry.
    */
   @Override
   public void onLogError(String name, int code, String message) {
      if(StringDecoder._se_v1("").intern().equals(name) && code == 0) {
         this.setRunning(true);
      }

   }

   public void setRunning(boolean running) {
      // A call with the current value does nothing, so startAll and stopAll run only on a real
      // change.
      if(this.running != running) {
         app.logging.Logger2.INSTANCE.d(new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + this.running + StringDecoder._se_v1("").intern() + running + StringDecoder._se_v1("").intern()});
         this.running = running;
         if(this.running) {
            this.startAll();
         } else {
            this.stopAll();
         }

      }
   }

   public void register(Looper looper, String tag) {
      String logTag = StringDecoder._se_v1("").intern();
      if(looper == null) {
         app.logging.Logger2.INSTANCE.e(logTag, StringDecoder._se_v1("").intern());
      } else if(this.getConfig(tag) == null) {
         app.logging.Logger2.INSTANCE.e(logTag, LogFormat.format(StringDecoder._se_v1("").intern(), tag, StringDecoder._se_v1("").intern()));
      } else {
         // The entry is kept even when not running, so a later switch to running starts it through
         // startAll.
         LooperMonitor.LooperEntry entry = this.getOrCreateEntry(looper, tag);
         if(this.running) {
            this.startEntry(entry);
         } else {
            app.logging.Logger2.INSTANCE.i(logTag, StringDecoder._se_v1("").intern() + looper + StringDecoder._se_v1("").intern());
         }

      }
   }

   /**
    * A null looper, or one never registered, is ignored.
    */
   public void unregister(Looper looper) {
      if(looper != null) {
         LooperMonitor.LooperEntry entry = this.removeEntry(looper);
         if(entry != null) {
            this.stopEntry(entry);
         }

      }
   }

   public void startEntry(LooperMonitor.LooperEntry entry) {
      // The null reporter check stops a second start from creating a second reporter for the same
      // looper.
      if(entry != null && entry.reporter == null) {
         LooperConfig config = this.getConfig(entry.tag);
         if(config != null) {
            // Math.random returns a value in [0, 1), so with enableRatio 0.25 about one start in
            // four creates a reporter; an unselected entry keeps a null reporter and is sampled
            // again on the next startAll.
            double random = Math.random();
            String message = StringDecoder._se_v1("").intern();
            String logTag = StringDecoder._se_v1("").intern();
            // only a sampled share of loopers gets a reporter
            if(random < config.enableRatio) {
               LooperReporter reporter = new LooperReporter(entry.looper, this.convertConfig(config));
               reporter.start();
               entry.reporter = reporter;
               app.logging.Logger2.INSTANCE.i(logTag, message + entry.looper + StringDecoder._se_v1("").intern());
            } else {
               app.logging.Logger2.INSTANCE.i(logTag, message + entry.looper + StringDecoder._se_v1("").intern());
            }

         }
      }
   }

   public void stopEntry(LooperMonitor.LooperEntry entry) {
      LooperReporter reporter;
      // A null entry leaves reporter null, so nothing is stopped or logged.
      if(entry == null) {
         reporter = null;
      } else {
         reporter = entry.reporter;
      }

      if(reporter != null) {
         reporter.stop();
         // Clearing the field lets a later startEntry sample again and create a new reporter.
         entry.reporter = null;
         app.logging.Logger2 logger = app.logging.Logger2.INSTANCE;
         StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
         Object looper;
         if(entry == null) {
            looper = "";
         } else {
            looper = entry.looper;
         }

         String message = builder.append(looper).append(StringDecoder._se_v1("").intern()).toString();
         logger.i(new String[]{StringDecoder._se_v1("").intern(), message});
      }

   }

   public void startAll() {
      // The copy is taken under the lock and iterated outside it, so starting reporters does not
      // block register or unregister, and their changes cannot disturb this loop.
      ArrayList<LooperMonitor.LooperEntry> snapshot;
      synchronized(this.entries) {
         snapshot = new ArrayList<>(this.entries);
      }

      for(LooperMonitor.LooperEntry entry : snapshot) {
         this.startEntry(entry);
      }

   }

   public void stopAll() {
      // Copied under the lock for the same reason as in startAll.
      ArrayList<LooperMonitor.LooperEntry> snapshot;
      synchronized(this.entries) {
         snapshot = new ArrayList<>(this.entries);
      }

      for(LooperMonitor.LooperEntry entry : snapshot) {
         this.stopEntry(entry);
      }

   }

   /**
    * While sampled and running, the reporter field holds this looper's reporter; it is volatile
    * because start and stop can run on different threads.
    */
   public static class LooperEntry {
      public final Looper looper;
      public final String tag;
      public volatile LooperReporter reporter = null;

      public LooperEntry(Looper looper, String tag) {
         this.looper = looper;
         this.tag = tag;
      }
   }

   public static class Holder {
      public static final LooperMonitor INSTANCE = new LooperMonitor();
   }
}
