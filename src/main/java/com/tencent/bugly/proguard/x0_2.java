package com.tencent.bugly.proguard;

/** Who a cached monitor row belongs to: app id, process, app version, package, session and user. */
public class x0_2 {
    public String a = "";
    public String b = "";
    public String c = "";
    public String e = "";
    public String f = "";
    public String g = "";
}
