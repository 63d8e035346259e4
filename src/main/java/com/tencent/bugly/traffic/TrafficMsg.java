package com.tencent.bugly.traffic;

/** Bytes sent and received for one host, in one app state (fore/back) and network type. */
public class TrafficMsg {
    public String mCollectType;
    public String mHost;
    public int mFore;
    public int mNet;
    public long mTx;
    public long mRx;
    public long mTime;

    public TrafficMsg(String collectType, String host, int fore, int net, long tx, long rx, long time) {
        this.mCollectType = collectType;
        this.mHost = host;
        this.mFore = fore;
        this.mNet = net;
        this.mTx = tx;
        this.mRx = rx;
        this.mTime = time;
    }
}
