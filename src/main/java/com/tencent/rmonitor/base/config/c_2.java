package com.tencent.rmonitor.base.config;

/** The remote configuration's listener kinds. */
public class c_2 {
    public static class a_2 {
        public static final a_2 b = new a_2();
        public static final a_2 c = new a_2();
    }
}
