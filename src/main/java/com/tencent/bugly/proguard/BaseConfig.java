package com.tencent.bugly.proguard;

import com.tencent.bugly.traffic.TrafficMsg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The traffic of one app state (fore/back) and network type, summed per host: calls whose host
 * is known, and the others (no host name, counted under their address).
 */
public class BaseConfig {
    private final int fore;
    private final int net;
    private final Map<String, TrafficMsg> matchedHostTraffic = new ConcurrentHashMap<>();
    private final Map<String, TrafficMsg> otherHostTraffic = new ConcurrentHashMap<>();

    public BaseConfig(int fore, int net) {
        this.fore = fore;
        this.net = net;
    }

    public int getFore() {
        return fore;
    }

    public int getNet() {
        return net;
    }

    public Map<String, TrafficMsg> getMatchedHostTraffic() {
        return matchedHostTraffic;
    }

    public Map<String, TrafficMsg> getOtherHostTraffic() {
        return otherHostTraffic;
    }

    /** Adds a message's bytes to its host's sum. */
    public synchronized void add(TrafficMsg msg, boolean matched) {
        Map<String, TrafficMsg> map = matched ? matchedHostTraffic : otherHostTraffic;
        TrafficMsg sum = map.get(msg.mHost);
        if (sum == null) {
            map.put(msg.mHost, new TrafficMsg(msg.mCollectType, msg.mHost, fore, net, msg.mTx, msg.mRx, msg.mTime));
        } else {
            sum.mTx += msg.mTx;
            sum.mRx += msg.mRx;
            sum.mTime = Math.max(sum.mTime, msg.mTime);
        }
    }
}
