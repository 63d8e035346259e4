package com.tencent.bugly.proguard;

import java.net.Proxy;

/** The proxy the monitor's uploads go through, when the host sets one. */
public class NetworkHelper {
    public static volatile Proxy proxy;
}
