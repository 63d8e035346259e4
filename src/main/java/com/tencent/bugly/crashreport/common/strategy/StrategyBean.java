/*
 * Holds one crash-report strategy as public fields with defaults and moves it through an Android
 * Parcel. The no-argument constructor takes the report channels from the static defaults, so those
 * must be set first; Bugly.init sets them from UploadHelper. The Parcel constructor instead reads
 * every field back in exactly the order writeToParcel writes it. Adding or reordering a field
 * means changing both methods in step, or every later field is read from the wrong bytes.
 */
package com.tencent.bugly.crashreport.common.strategy;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The crash strategy the report server hands out: what may be reported, how much, and where the
 * reports go. Kept in the monitor's store as a parcel.
 */
public class StrategyBean implements Parcelable {
    /**
     * Android finds this by the exact name CREATOR when unparcelling; createFromParcel goes to the
     * Parcel constructor.
     */
    public static final Creator<StrategyBean> CREATOR = new Creator<StrategyBean>() {
        @Override
        public StrategyBean createFromParcel(Parcel parcel) {
            return new StrategyBean(parcel);
        }

        @Override
        public StrategyBean[] newArray(int size) {
            return new StrategyBean[size];
        }
    };

    /** The report server's addresses when the strategy names none (set at the start). */
    public static String defaultPrimaryChannel;
    public static String defaultSecondaryChannel;
    /** The path user-info reports are posted to. */
    public static String requestPath;

    public String primaryChannel;
    public String secondaryChannel;
    public boolean crashReportEnabled = true;
    public boolean statEnabled = true;
    public boolean userInfoEnabled = true;
    public boolean remoteSwitchEnabled = true;
    public boolean reportConfig = true;
    public boolean errorReportEnabled = true;
    public boolean sessionReportEnabled = true;
    public int maxCount = 31;
    public boolean extraSwitchEnabled = false;
    public long strategyId;
    public String recordId;
    public long updateTime = -1L;
    public String extraName;
    public Map<String, String> remoteConfig;
    public long logSizeLimit = 20480L;
    public int maxUploadCount = 10;
    public int sizeLimit = 10;
    public long sceneThreshold = 30000L;
    /**
     * Evaluates to 300000.
     */
    public long reportInterval = 5 * 60 * 1000L;
    public int sampleInterval = 10;

    /**
     * Reads the static defaults at construction time, so a later change to them does not reach
     * beans already made.
     */
    public StrategyBean() {
        primaryChannel = defaultPrimaryChannel;
        secondaryChannel = defaultSecondaryChannel;
    }

    /**
     * Channels come from the parcel here, not from the static defaults, and a boolean is true only
     * for byte 1, matching the 1/0 bytes writeToParcel writes.
     */
    public StrategyBean(Parcel parcel) {
        primaryChannel = parcel.readString();
        secondaryChannel = parcel.readString();
        crashReportEnabled = parcel.readByte() == 1;
        statEnabled = parcel.readByte() == 1;
        userInfoEnabled = parcel.readByte() == 1;
        remoteSwitchEnabled = parcel.readByte() == 1;
        reportConfig = parcel.readByte() == 1;
        errorReportEnabled = parcel.readByte() == 1;
        sessionReportEnabled = parcel.readByte() == 1;
        maxCount = parcel.readInt();
        extraSwitchEnabled = parcel.readByte() == 1;
        strategyId = parcel.readLong();
        recordId = parcel.readString();
        updateTime = parcel.readLong();
        extraName = parcel.readString();
        // The count -1 stands for a null map and 0 gives an empty map, so null and empty stay
        // apart across the round trip; any other negative count also leaves the map null.
        int size = parcel.readInt();
        if (size >= 0) {
            remoteConfig = new HashMap<>();
            for (int i = 0; i < size; i++) {
                // Java evaluates the arguments left to right, so the key is read before its value,
                // the same order the write loop uses.
                remoteConfig.put(parcel.readString(), parcel.readString());
            }
        }
        logSizeLimit = parcel.readLong();
        maxUploadCount = parcel.readInt();
        sizeLimit = parcel.readInt();
        sceneThreshold = parcel.readLong();
        reportInterval = parcel.readLong();
        sampleInterval = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(primaryChannel);
        parcel.writeString(secondaryChannel);
        parcel.writeByte((byte) (crashReportEnabled ? 1 : 0));
        parcel.writeByte((byte) (statEnabled ? 1 : 0));
        parcel.writeByte((byte) (userInfoEnabled ? 1 : 0));
        parcel.writeByte((byte) (remoteSwitchEnabled ? 1 : 0));
        parcel.writeByte((byte) (reportConfig ? 1 : 0));
        parcel.writeByte((byte) (errorReportEnabled ? 1 : 0));
        parcel.writeByte((byte) (sessionReportEnabled ? 1 : 0));
        parcel.writeInt(maxCount);
        parcel.writeByte((byte) (extraSwitchEnabled ? 1 : 0));
        parcel.writeLong(strategyId);
        parcel.writeString(recordId);
        parcel.writeLong(updateTime);
        parcel.writeString(extraName);
        // Written as -1 so the reader restores null rather than an empty map.
        if (remoteConfig == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(remoteConfig.size());
            // Entry order does not matter, since the reader puts the pairs into a new map.
            for (Map.Entry<String, String> entry : remoteConfig.entrySet()) {
                parcel.writeString(entry.getKey());
                parcel.writeString(entry.getValue());
            }
        }
        parcel.writeLong(logSizeLimit);
        parcel.writeInt(maxUploadCount);
        parcel.writeInt(sizeLimit);
        parcel.writeLong(sceneThreshold);
        parcel.writeLong(reportInterval);
        parcel.writeInt(sampleInterval);
    }

    /**
     * Zero: no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
