/*
 * Reads product name, version name and channel once, at class initialization, from a properties
 * resource on the class path, and exposes them through static fields and getters. Values that
 * cannot be read fall back to fixed strings, so after initialization none of the three fields is
 * null. printInfo and buildInfoString report the same three values together with five system
 * properties: the first prints one line per entry, the second joins them into one string.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H7d278fb7;

import java.io.InputStream;
import java.util.Properties;

/**
 * 构建信息
 */
public class BuildInfo {
    public static String productName;
    public static String versionName;
    public static String channel;

    static {
        // Any failure is swallowed, and the fields not yet set stay null for the defaults below.
        // For example, when the resource is missing, getResourceAsStream returns null and
        // Properties.load throws.
        try {
            InputStream open = BuildInfo.class.getResourceAsStream(H7d278fb7._se_v1("").intern());
            Properties properties = new Properties();
            properties.load(open);
            open.close();
            productName = properties.getProperty(H7d278fb7._se_v1("").intern());
            versionName = properties.getProperty(H7d278fb7._se_v1("").intern());
            channel = properties.getProperty(H7d278fb7._se_v1("").intern());
        } catch (Throwable th) {
        }
        if (productName == null) {
            productName = H7d278fb7._se_v1("").intern();
        }
        // versionName and channel share one fallback string, while productName gets its own.
        String fallback = H7d278fb7._se_v1("").intern();
        if (versionName == null) {
            versionName = fallback;
        }
        if (channel == null) {
            channel = fallback;
        }
    }

    public static void printInfo(String[] args) {
        // Prints the combined string first. It then prints each value again on its own labelled
        // line, read straight from the static fields and System.getProperty.
        System.out.println(buildInfoString());
        System.out.println(H7d278fb7._se_v1("").intern() + productName);
        System.out.println(H7d278fb7._se_v1("").intern() + versionName);
        System.out.println(H7d278fb7._se_v1("").intern() + channel);
        System.out.println(H7d278fb7._se_v1("").intern() + System.getProperty(H7d278fb7._se_v1("").intern()));
        System.out.println(H7d278fb7._se_v1("").intern() + System.getProperty(H7d278fb7._se_v1("").intern()));
        System.out.println(H7d278fb7._se_v1("").intern() + System.getProperty(H7d278fb7._se_v1("").intern()));
        System.out.println(H7d278fb7._se_v1("").intern() + System.getProperty(H7d278fb7._se_v1("").intern()));
        System.out.println(H7d278fb7._se_v1("").intern() + System.getProperty(H7d278fb7._se_v1("").intern()));
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getProductName() {
        return productName;
    }

    public static String getChannel() {
        return channel;
    }

    public static String buildInfoString() {
        // Every entry is built as label plus value plus separator, so the separator also follows
        // the last entry. A system property that is unset is appended by StringBuilder as the text
        // null.
        StringBuffer stringBuffer = new StringBuffer();
        StringBuilder sb = new StringBuilder();
        sb.append(H7d278fb7._se_v1("").intern());
        String separator = H7d278fb7._se_v1("").intern();
        stringBuffer.append(sb.append(productName).append(separator).toString());
        stringBuffer.append(new StringBuilder().append(H7d278fb7._se_v1("").intern()).append(versionName).append(separator).toString());
        stringBuffer.append(new StringBuilder().append(H7d278fb7._se_v1("").intern()).append(channel).append(separator).toString());
        stringBuffer.append(new StringBuilder().append(H7d278fb7._se_v1("").intern()).append(System.getProperty(H7d278fb7._se_v1("").intern())).append(separator).toString());
        stringBuffer.append(new StringBuilder().append(H7d278fb7._se_v1("").intern()).append(System.getProperty(H7d278fb7._se_v1("").intern())).append(separator).toString());
        stringBuffer.append(new StringBuilder().append(H7d278fb7._se_v1("").intern()).append(System.getProperty(H7d278fb7._se_v1("").intern())).append(separator).toString());
        stringBuffer.append(new StringBuilder().append(H7d278fb7._se_v1("").intern()).append(System.getProperty(H7d278fb7._se_v1("").intern())).append(separator).toString());
        stringBuffer.append(new StringBuilder().append(H7d278fb7._se_v1("").intern()).append(System.getProperty(H7d278fb7._se_v1("").intern())).append(separator).toString());
        return stringBuffer.toString();
    }
}
