package com.tencent.bugly.proguard;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;

/** The proxy the monitor's uploads go through, when the host sets one. */
public class NetworkHelper {
    public static volatile Proxy proxy;

    public static void setProxy(String host, int port) {
        proxy = host == null ? null : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }

    public static void setProxy(InetAddress address, int port) {
        proxy = address == null ? null : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(address, port));
    }
}
