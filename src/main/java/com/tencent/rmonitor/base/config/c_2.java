package com.tencent.rmonitor.base.config;

/** The remote configuration source: loads the configuration into the monitor's entries. */
public interface c_2 {
    /** Loads the configuration into {@code config}; {@code source} {@link a_2#c} asks the server whatever is kept. */
    void a(PluginCombination config, a_2 source);

    /** The remote configuration's listener kinds. */
    class a_2 {
        public static final a_2 b = new a_2();
        public static final a_2 c = new a_2();
    }
}
