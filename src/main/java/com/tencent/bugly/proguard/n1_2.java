package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

public class n1_2 extends com.tencent.rmonitor.base.plugin.monitor.a_2 {

    public static final String c = "";

    public final mf_2 b;

    public n1_2() {
        // 获取配置
        b = com.tencent.rmonitor.base.config.a_2.a.a().p(StringDecoder._se_v1("").intern());
    }

    // Checks whether the plugin is allowed to run on this device.
    public final boolean a() {
        boolean enabled = PluginController.INSTANCE.isEnabled(StringDecoder._se_v1("").intern());
        String tag = StringDecoder._se_v1("").intern();
        if (!enabled) {
            rc.c_2.a.i(tag,
                    StringDecoder._se_v1("").intern());
            return false;
        }

        if (!AndroidVersion.isOverM()) {
            rc.c_2.a.i(tag,
                    StringDecoder._se_v1("").intern());
            return false;
        }

        return true;
    }

    @Override
    public void start() {
        if (b.g && a()) {
            rc.c_2.a.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

            m1_2.b_2.a.c();

            hf_2.a().b(zd_2.a(StringDecoder._se_v1("").intern()));
        }
    }

    @Override
    public void stop() {
        rc.c_2.a.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        m1_2.b_2.a.d();

        hf_2.a().a(zd_2.a(StringDecoder._se_v1("").intern()));
    }
}
