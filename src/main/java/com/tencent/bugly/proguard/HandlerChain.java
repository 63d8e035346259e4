/*
 * Chains several ConfigFactory providers behind one shared instance and answers each lookup from
 * the first provider that has an answer. The chain fills itself lazily: the first getPolicy or
 * getConfig call on an empty list runs initProviders, which tries five classes by name and then
 * appends DefaultProtocolFactory, so the built-in provider is consulted last. The copy-on-write
 * list lets lookups iterate while another thread registers.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H7d278fb7;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class HandlerChain implements ConfigFactory {
    public static final String EMPTY = "";
    public final CopyOnWriteArrayList<ConfigFactory> providers = new CopyOnWriteArrayList<>();
    /**
     * Set only after initProviders has registered everything, so a second call returns early
     * instead of adding duplicates.
     */
    public volatile boolean initialized = false;

    public static HandlerChain getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public SamplingConfig getPolicy(String str) {
        SamplingConfig samplingConfig = null;
        ensureInit();
        // The first provider that returns a result wins.
        Iterator<ConfigFactory> it = this.providers.iterator();
        while (it.hasNext()) {
            samplingConfig = it.next().getPolicy(str);
            if (samplingConfig != null) {
                break;
            }
        }
        return samplingConfig;
    }

    public final void ensureInit() {
        // This emptiness check takes no lock; initProviders is synchronized and re-checks
        // initialized so only one thread registers. If register was called before the first
        // lookup, the list is not empty and the built-in providers are never loaded.
        if (this.providers.isEmpty()) {
            initProviders();
        }
    }

    public void register(ConfigFactory configFactory) {
        // Null from a failed loadProvider is dropped here, so a missing class leaves no gap;
        // duplicates are not filtered.
        if (configFactory != null) {
            this.providers.add(configFactory);
            if (app.logging.Logger2.verboseEnabled) {
                app.logging.Logger2 logger2 = app.logging.Logger2.INSTANCE;
                String _se_v1 = H7d278fb7._se_v1("").intern();
                logger2.v(_se_v1, H7d278fb7._se_v1("").intern() + configFactory + H7d278fb7._se_v1("").intern());
            }
        }
    }

    @Override
    public ReportKeys getConfig(String str) {
        ReportKeys reportKeys = null;
        ensureInit();
        // The first provider that returns a result wins.
        Iterator<ConfigFactory> it = this.providers.iterator();
        while (it.hasNext()) {
            reportKeys = it.next().getConfig(str);
            if (reportKeys != null) {
                break;
            }
        }
        // Null when no provider, the built-in one included, has keys for the given name.
        return reportKeys;
    }

    // Loads the optional providers by class name, then appends the built-in one.
    public final synchronized void initProviders() {
        if (this.initialized) {
            return;
        }
        app.logging.Logger2.INSTANCE.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern());
        register(loadProvider(H7d278fb7._se_v1("").intern()));
        register(loadProvider(H7d278fb7._se_v1("").intern()));
        register(loadProvider(H7d278fb7._se_v1("").intern()));
        register(loadProvider(H7d278fb7._se_v1("").intern()));
        register(loadProvider(H7d278fb7._se_v1("").intern()));
        register(new DefaultProtocolFactory());
        this.initialized = true;
        app.logging.Logger2.INSTANCE.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + this.providers.size() + H7d278fb7._se_v1("").intern());
    }

    // Returns null when the class is missing or cannot be instantiated.
    public final ConfigFactory loadProvider(String str) {
        try {
            // Catching Throwable also covers a class that is not a ConfigFactory
            // (ClassCastException) and linkage errors; the warning names the class.
            return (ConfigFactory) Class.forName(str).newInstance();
        } catch (Throwable th) {
            app.logging.Logger2.INSTANCE.w(H7d278fb7._se_v1("").intern(), LogFormat.format(H7d278fb7._se_v1("").intern(), str, H7d278fb7._se_v1("").intern()));
            return null;
        }
    }

    public boolean hasMultipleProviders() {
        // Does not call ensureInit, so before the first lookup this is false; with only the
        // built-in provider loaded, size 1 also gives false.
        return this.providers.size() >= 2;
    }

    /**
     * The nested class is initialized on first use, so the instance is created once, lazily,
     * without explicit locking.
     */
    public static class SingletonHolder {
        public static final HandlerChain INSTANCE = new HandlerChain();

        public static HandlerChain getInstance() {
            return INSTANCE;
        }
    }
}
