/*
 * A plugin that records its newest instance in a static weak reference. On start it runs only if a
 * feature toggle looked up by name is enabled, and it reports the outcome through
 * notifyStartResult. stop always clears running and reports success.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.ref.WeakReference;

public class SingletonPlugin extends PluginBase {

    /**
     * Each construction overwrites the static reference. getInstance therefore returns the latest
     * instance, or null if none was made or it has been collected.
     */
    public SingletonPlugin() {
        instance = new WeakReference<>(this);
    }

    public static SingletonPlugin getInstance() {
        WeakReference<SingletonPlugin> ref = instance;
        return ref == null ? null : ref.get();
    }

    @Override
    public String getPluginName() {
        return StringDecoder._se_v1("")
                .intern();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        boolean available = CorePlugins.Toggle.INSTANCE.isEnabled(StringDecoder._se_v1("")
                .intern());
        String tag = StringDecoder._se_v1("")
                .intern();

        // With the toggle off, start reports code 1 with a message and the plugin stays not
        // running. Otherwise it sets running and reports code 0 with no message.
        if (!available) {
            running = false;
            notifyStartResult(1, StringDecoder._se_v1("").intern());
            app.logging.Logger2.INSTANCE.i(tag, StringDecoder._se_v1("").intern());
            return;
        }

        running = true;
        app.logging.Logger2.INSTANCE.i(tag, StringDecoder._se_v1("")
                .intern());
        notifyStartResult(0, null);
    }

    @Override
    public void stop() {
        running = false;
        app.logging.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
                .intern());
        notifyStopResult(0, null);
    }

    public boolean running = false;

    public static final String PLUGIN_TAG = "";
    public static WeakReference<SingletonPlugin> instance;
}
