package com.tencent.tpns.baseapi.base;

import java.net.InetAddress;

/** Resolves the MQTT server's host to an address (the port list is not needed for that). */
public class DNSResolver {
    public static String hostToIp(String host, String portListJson) {
        if (host == null || host.length() == 0) return null;
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Throwable t) {
            return null;
        }
    }
}
