package com.tencent.bugly.pro.common;

public final class R {

    private R() {

    }

    public static final class array {

        public static final int rmonitor_app_launch_monitor_activity_before_landing = 0x7f030005;

        public static final int rmonitor_app_launch_monitor_landing_activity = 0x7f030006;

        private array() {

        }
    }

    public static final class raw {

        public static final int public_key = 0x7f120008;

        private raw() {

        }
    }
}
