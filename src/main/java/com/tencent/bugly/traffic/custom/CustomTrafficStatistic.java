package com.tencent.bugly.traffic.custom;

import android.text.TextUtils;

import com.tencent.bugly.proguard.BaseConfig;
import com.tencent.bugly.traffic.TrafficMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Collects the HTTP calls the traffic listener saw: each call's bytes as a message, and their
 * sums per host for each app state and network type, until the traffic monitor takes them.
 */
public class CustomTrafficStatistic {
    private static final CustomTrafficStatistic INSTANCE = new CustomTrafficStatistic();

    private final ConcurrentLinkedQueue<TrafficMsg> messages = new ConcurrentLinkedQueue<>();
    private final ConcurrentHashMap<String, BaseConfig> configs = new ConcurrentHashMap<>();

    public static CustomTrafficStatistic getInstance() {
        return INSTANCE;
    }

    public void addHttpToQueue(SocketInfo info) {
        if (info == null) {
            return;
        }
        boolean matched = !TextUtils.isEmpty(info.host);
        String host = matched ? info.host : String.valueOf(info.ip);
        TrafficMsg msg = new TrafficMsg(info.type, host, info.frontState, info.networkType,
                info.sendBytes, info.receivedBytes, info.endTimeStamp);
        messages.offer(msg);
        String key = info.frontState + "_" + info.networkType;
        synchronized (this) {
            configs.computeIfAbsent(key, k -> new BaseConfig(info.frontState, info.networkType)).add(msg, matched);
        }
    }

    /** The calls' messages since the last take. */
    public synchronized ArrayList<TrafficMsg> takeMessages() {
        ArrayList<TrafficMsg> list = new ArrayList<>();
        TrafficMsg msg;
        while ((msg = messages.poll()) != null) {
            list.add(msg);
        }
        return list;
    }

    /** The per-host sums since the last take. */
    public synchronized List<BaseConfig> takeConfigs() {
        List<BaseConfig> list = new ArrayList<>(configs.values());
        configs.clear();
        return list;
    }
}
